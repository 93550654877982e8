public class ArrayBox2 extends TableBox {

    private boolean flag;
    private int count;
    private int length2;
    private int[] values;
    private String[] strings;


    public ArrayBox2(BitBuffer buf) throws BoxFormatException {
        super(buf, 65);
    }

    /**
     * A 24-bit count, one flag bit, seven padding bits, then an 8-bit entry count, five bytes in
     * all.
     */
    public final void parseBody() throws BoxFormatException {
        count = stream.readBits(24);
        flag = stream.readBoolean();
        stream.readBits(7);
        length2 = stream.readBits(8);

        values = new int[length2];
        strings = new String[length2];

        for (int i = 0; i < length2; i++) {
            values[i] = stream.readBits(8);
            if (flag) {
                // Each entry is a length byte then a string; the flag picks UTF-8 or ASCII
                // reading.
                strings[i] = stream.readUtf8(values[i]);
            } else {
                strings[i] = stream.readAscii(values[i]);
            }
        }
    }

    public final void writeBody() {
        stream.writeBits(count, 24);
        stream.writeBoolean(flag);
        stream.writeBits(0, 7);
        stream.writeBits(length2, 8);

        for (int i = 0; i < length2; i++) {
            stream.writeBits(values[i], 8);
            if (flag) {
                stream.writeUtf8(strings[i], values[i]);
            } else {
                stream.writeAscii(strings[i], values[i]);
            }
        }
    }

    public final int bodySize() {
        int size = 5;
        for (int i = 0; i < length2; i++) {
            size++;
            if (flag) {
                size += values[i];
            } else {
                // Without the flag each length unit is sized as two bytes, so length three counts
                // seven with its length byte.
                size += 2 * values[i];
            }
        }
        return size;
    }
}
