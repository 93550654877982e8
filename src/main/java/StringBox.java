/**
 * Box with tag 11: an 8-bit flags field and a 16-bit length field, then the rest of the body, kept
 * as a string when the length field is zero and as raw bytes otherwise; flags and the length field
 * are written back unchanged.
 */
public class StringBox extends FieldBase {

    private int flags;
    private int length;
    private String text;
    private int rawLength;
    private byte[] rawBytes;


    public StringBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 11);
    }

    public final void parseBody() throws BoxFormatException {
        flags = stream.readBits(8);
        length = stream.readBits(16);
        if (length == 0) {
            if (super.length - 3 > 0) {
                text = stream.readString(super.length - 3);
            }
        } else {
            // The raw byte count comes from the body length, not the length field: a body length
            // of 10 keeps 7 bytes whatever the field holds.
            rawLength = super.length - 3;
            if (rawLength > 0) {
                rawBytes = new byte[rawLength];
                stream.readBytes(rawBytes, 0, rawLength);
            }
        }
    }

    public final void writeBody() {
        stream.writeBits(flags, 8);
        stream.writeBits(length, 16);
        if (length == 0 && text != null) {
            stream.writeString(text);
        } else if (rawBytes != null && rawLength > 0) {
            stream.writeBytes(rawBytes, 0, rawLength);
        }
    }

    public final int bodySize() {
        int size = 3;
        if (length == 0 && text != null) {
            size += text.length();
        } else if (rawBytes != null && rawLength > 0) {
            size += rawLength;
        }
        return size;
    }
}
