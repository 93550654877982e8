/**
 * Field holding four floats; encode writes them through FloatIO in the same x, y, z, w order the
 * reading constructor consumes them, so a value written and then read back keeps every component.
 * The constructor that takes floats assigns them in reverse order, which makes no difference to
 * the result.
 */
public class Vector4Attribute extends SingleField
{
    private float x;
    private float y;
    private float z;
    private float w;
    
    public Vector4Attribute(final float x, final float y, final float z, final float w) {
        this.w = w;
        this.z = z;
        this.y = y;
        this.x = x;
    }
    
    public Vector4Attribute(final BitBuffer bitBuffer) {
        this.x = FloatIO.readFloat(bitBuffer);
        this.y = FloatIO.readFloat(bitBuffer);
        this.z = FloatIO.readFloat(bitBuffer);
        this.w = FloatIO.readFloat(bitBuffer);
    }
    
    public final void encode(final BitBuffer bitBuffer) {
        FloatIO.writeFloat(bitBuffer, this.x);
        FloatIO.writeFloat(bitBuffer, this.y);
        FloatIO.writeFloat(bitBuffer, this.z);
        FloatIO.writeFloat(bitBuffer, this.w);
    }
    
    public final float getW() {
        return this.w;
    }
    
    /**
     * Fills indices 0 to 3 of the caller's array in x, y, z, w order; an array shorter than four
     * throws before w is written.
     */
    public final void toArray(final float[] array) {
        array[0] = this.x;
        array[1] = this.y;
        array[2] = this.z;
        array[3] = this.w;
    }
    
    public final float getX() {
        return this.x;
    }
    
    public final float getY() {
        return this.y;
    }
    
    public final float getZ() {
        return this.z;
    }
}
