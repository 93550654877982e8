/**
 * Box with tag 10 whose body is one 8-bit value, read and written unchanged, so bodySize is always
 * 1.
 */
public class SampleSizeBox extends FieldBase {


    private int value;


    public SampleSizeBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 10);
    }

    public final void parseBody() throws BoxFormatException {
        value = stream.readBits(8);
    }

    public final void writeBody() {
        stream.writeBits(value, 8);
    }

    public final int bodySize() {
        return 1;
    }
}
