public class ArrayBox2 extends TableBox {

    private boolean flag;
    private int languageCode;
    private int entryCount;
    private int[] lengths;
    private String[] strings;


    public ArrayBox2(BitBuffer buf) throws BoxFormatException {
        super(buf, 65);
    }

    /**
     * A 24-bit language code, one flag bit, seven padding bits, then an 8-bit entry count, five
     * bytes in all.
     */
    public final void parseBody() throws BoxFormatException {
        languageCode = stream.readBits(24);
        flag = stream.readBoolean();
        stream.readBits(7);
        entryCount = stream.readBits(8);

        lengths = new int[entryCount];
        strings = new String[entryCount];

        for (int i = 0; i < entryCount; i++) {
            lengths[i] = stream.readBits(8);
            if (flag) {
                // Each entry is a length byte then a string; the flag picks UTF-8 or UTF-16
                // reading.
                strings[i] = stream.readUtf8(lengths[i]);
            } else {
                strings[i] = stream.readUtf16(lengths[i]);
            }
        }
    }

    public final void writeBody() {
        stream.writeBits(languageCode, 24);
        stream.writeBoolean(flag);
        stream.writeBits(0, 7);
        stream.writeBits(entryCount, 8);

        for (int i = 0; i < entryCount; i++) {
            stream.writeBits(lengths[i], 8);
            if (flag) {
                stream.writeUtf8(strings[i], lengths[i]);
            } else {
                stream.writeUtf16(strings[i], lengths[i]);
            }
        }
    }

    public final int bodySize() {
        int size = 5;
        for (int i = 0; i < entryCount; i++) {
            size++;
            if (flag) {
                size += lengths[i];
            } else {
                // Without the flag each length unit is sized as two bytes, so length three counts
                // seven with its length byte.
                size += 2 * lengths[i];
            }
        }
        return size;
    }
}
