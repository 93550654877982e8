/**
 * Field wrapping one float, either given directly or read from a bit buffer through FloatIO, which
 * also writes it back.
 */
public class FloatAttribute extends SingleField
{
    private float value;
    
    public FloatAttribute(final float value) {
        this.value = value;
    }
    
    public FloatAttribute(final BitBuffer bitBuffer) {
        this.value = FloatIO.readFloat(bitBuffer);
    }
    
    public final void encode(final BitBuffer bitBuffer) {
        FloatIO.writeFloat(bitBuffer, this.value);
    }
    
    public final float getValue() {
        return this.value;
    }
}
