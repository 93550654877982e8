/**
 * Single field holding either a number or a text, coded as one flag bit followed by a 10-bit
 * number or a ByteStringBlock.
 */
public class NumberItem extends SingleField
{
    private boolean numeric;
    private int number;
    private ByteStringBlock text;

    // constructors
    public NumberItem(int num) {
        numeric = true;
        number = num;
    }

    public NumberItem(String word) {
        numeric = false;
        text = new ByteStringBlock(word);
    }

    public NumberItem(BitBuffer b) {
        numeric = b.readBit();
        if (numeric) {
            // Ten bits give a range of 0 to 1023.
            number = b.readBits(10);
        } else {
            text = new ByteStringBlock(b);
        }
    }

    // encoding
    public final void encode(BitBuffer b) {
        b.writeBit(numeric);
        if (numeric) {
            b.writeBits(number,10);
        } else {
            text.write(b);
        }
    }

    // get values
    public final int getNumber() {
        return number;
    }

    public final String getText() {
        // Numeric items never set text, so they get null here; text items keep number at 0.
        if (text==null) {
            return null;
        }
        return text.getString();
    }

    public final boolean isNumeric() {
        return numeric;
    }
}

// end of file
