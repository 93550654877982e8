/**
 * Field wrapping one double, either given directly or read from a bit buffer, and written back
 * with the buffer's own double encoding.
 */
public class DoubleAttribute extends SingleField
{
    private double value;
    
    public DoubleAttribute(final double value) {
        this.value = value;
    }
    
    public DoubleAttribute(final BitBuffer bitBuffer) {
        this.value = bitBuffer.readDouble();
    }
    
    public final void encode(final BitBuffer bitBuffer) {
        bitBuffer.writeDouble(this.value);
    }
    
    public final double getValue() {
        return this.value;
    }
}
