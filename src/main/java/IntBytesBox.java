/**
 * Box with tag 13 holding a 32-bit value followed by the rest of the body as raw bytes; writeBody
 * and bodySize use the length found when parsing.
 */
public class IntBytesBox extends FieldBase {


    private int value;
    private int dataLength;
    private byte[] data;


    public IntBytesBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 13);
    }

    public final void parseBody() throws BoxFormatException {
        this.value = stream.readBits(32);
        // The body length less the four value bytes; a shorter body is clamped to zero, so length
        // 3 gives an empty array.
        this.dataLength = super.length - 4;
        if (this.dataLength < 0) {
            this.dataLength = 0;
        }
        this.data = new byte[dataLength];
        stream.readBytes(data, 0, dataLength);
    }

    public final void writeBody() {
        stream.writeBits(value, 32);
        stream.writeBytes(data, 0, dataLength);
    }

    public final int bodySize() {
        return 4 + dataLength;
    }
}
