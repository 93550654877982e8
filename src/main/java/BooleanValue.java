/** SFBool: one bit. */
public class BooleanValue extends SingleField
{
    private boolean value;

    public BooleanValue(final boolean value) {
        this.value = value;
    }

    public BooleanValue(final BitBuffer bitBuffer) {
        // Reads exactly one bit, the same single bit that encode writes back.
        this.value = bitBuffer.readBit();
    }

    public final void encode(final BitBuffer bitBuffer) {
        bitBuffer.writeBit(this.value);
    }

    public final boolean getValue() {
        return this.value;
    }
}
