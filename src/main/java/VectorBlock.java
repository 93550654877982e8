/**
 * Command tag 2: the 10-bit ids of the groups to remove, as many as the body holds.
 */
public class VectorBlock extends FieldBase {

    private int[] values;

    public VectorBlock(BitBuffer buf) throws BoxFormatException {
        super(buf, 2);
    }

    public final void parseBody() {
        // Whole 10-bit ids in the body, rounded down. A 5-byte body holds 40 bits, so 4 ids, and
        // any leftover bits are not read.
        values = new int[length * 8 / 10];
        for (int i = 0; i < values.length; i++) values[i] = stream.readBits(10);
    }

    public final void writeBody() {
        for (int i = 0; i < values.length; i++) stream.writeBits(values[i], 10);
    }

    public final int bodySize() {
        // Rounds bits up to bytes: 4 ids take 40 bits, which is 5 bytes, and 3 ids take 30 bits,
        // which is 4 bytes.
        return (values.length * 10 + 7) / 8;
    }

    public final int count() {
        return values.length;
    }

    public final int[] getValues() {
        return values;
    }
}
