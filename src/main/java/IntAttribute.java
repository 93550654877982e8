/**
 * Field wrapping one int, either given directly or read from a bit buffer, and written back with
 * writeInt.
 */
public class IntAttribute extends SingleField
{
    private int value;
    
    public IntAttribute(final int value) {
        this.value = value;
    }
    
    public IntAttribute(final BitBuffer bitBuffer) {
        this.value = bitBuffer.readInt();
    }
    
    public final void encode(final BitBuffer bitBuffer) {
        bitBuffer.writeInt(this.value);
    }
    
    public final int getValue() {
        return this.value;
    }
}
