/**
 * Table boxes 66 to 73, kept as their raw body bytes; none of their fields is read.
 */
public class ByteBlock extends TableBox {

    private byte[] data;

    public ByteBlock(BitBuffer buf, int type) throws BoxFormatException {
        super(buf, type);
    }

    public final void parseBody() {
        // The body bytes are copied unchanged, so writeBody reproduces them exactly.
        data = new byte[length];
        stream.readBytes(data, 0, length);
    }

    public final void writeBody() {
        stream.writeBytes(data, 0, data.length);
    }

    public final int bodySize() {
        return data.length;
    }
}
