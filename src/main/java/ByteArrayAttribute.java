/**
 * Field holding a byte array stored as a bit width, the length in that width, then the bytes.
 */
public class ByteArrayAttribute extends SingleField
{
    private int length;
    private byte[] data;
    
    public ByteArrayAttribute(final BitBuffer bitBuffer) {
        this.length = bitBuffer.readBits(bitBuffer.readBits(5));
        bitBuffer.readBytes(this.data = new byte[this.length], 0, this.length);
    }
    
    public final void encode(final BitBuffer bitBuffer) {
        // The length is preceded by a 5-bit count of its bits
        int i = 0;
        // Stops at the smallest i with 2^i above the length: length 5 gives i = 3, and length 0
        // gives i = 0, so no length bits are written.
        while (1 << i <= this.length) {
            ++i;
        }
        bitBuffer.writeBits(i, 5);
        bitBuffer.writeBits(this.length, i);
        bitBuffer.writeBytes(this.data, 0, this.length);
    }
    
    public final byte[] getData() {
        return this.data;
    }
}
