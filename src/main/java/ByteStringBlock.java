/** SFString: a 5-bit count of length bits, the length, then the UTF-8 bytes. */
public class ByteStringBlock extends SingleField
{
    private String value;

    public ByteStringBlock(final String value) {
        this.value = value;
    }

    public ByteStringBlock(final BitBuffer bitBuffer) {
        this.value = bitBuffer.readUtf8(bitBuffer.readBits(bitBuffer.readBits(5)));
    }

    public final void write(final BitBuffer bitBuffer) {
        byte[] bytes = Utf8Codec.encodeUtf8(this.value);
        int length = bytes.length;
        int i = 0;
        // i becomes the bit length of length: 5 bytes gives 3 and 0 gives 0, so an empty string
        // writes only the 5-bit count.
        while (1 << i <= length) {
            ++i;
        }
        bitBuffer.writeBits(i, 5);
        bitBuffer.writeBits(length, i);
        bitBuffer.writeBytes(bytes, 0, length);
    }

    public final void encode(final BitBuffer bitBuffer) {
        write(bitBuffer);
    }

    public final String getString() {
        return this.value;
    }
}
