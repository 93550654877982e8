/**
 * Box with tag 64 holding a 32-bit entity value, a 16-bit table value and then the rest of the
 * body as raw bytes.
 */
public class DataBox extends TableBox {


    private int classificationEntity;
    private int classificationTable;
    private byte[] data;
    private int dataLength;


    public DataBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 64);
    }

    public final void parseBody() {
        classificationEntity = stream.readBits(32);
        classificationTable = stream.readBits(16);
        // Six header bytes precede the data, so a body length of 10 leaves 4 data bytes; a length
        // of 6 or less leaves data unset.
        dataLength = super.length - 6;
        if (dataLength > 0) {
            data = new byte[dataLength];
            stream.readBytes(data, 0, dataLength);
        }
    }

    public final void writeBody() {
        stream.writeBits(classificationEntity, 32);
        stream.writeBits(classificationTable, 16);
        stream.writeBytes(data, 0, super.length - 6);
    }

    public final int bodySize() {
        return 6 + dataLength;
    }
}
