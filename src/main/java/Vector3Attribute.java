/**
 * Field holding three floats; encode writes them through FloatIO in exactly the order the reading
 * constructor reads them, x then y then z, so a written value reads back unchanged.
 */
public class Vector3Attribute extends SingleField
{
    private float x;
    private float y;
    private float z;
    
    public Vector3Attribute(final float x, final float y, final float z) {
        this.z = z;
        this.y = y;
        this.x = x;
    }
    
    public Vector3Attribute(final BitBuffer bitBuffer) {
        this.x = FloatIO.readFloat(bitBuffer);
        this.y = FloatIO.readFloat(bitBuffer);
        this.z = FloatIO.readFloat(bitBuffer);
    }
    
    public final void encode(final BitBuffer bitBuffer) {
        FloatIO.writeFloat(bitBuffer, this.x);
        FloatIO.writeFloat(bitBuffer, this.y);
        FloatIO.writeFloat(bitBuffer, this.z);
    }
    
    public final float getZ() {
        return this.z;
    }
    
    public final float getY() {
        return this.y;
    }
    
    public final float getX() {
        return this.x;
    }
    
    /**
     * Copies x, y and z into the first three slots of the caller's array, which must hold at least
     * three floats.
     */
    public final void toArray(final float[] array) {
        array[0] = this.x;
        array[1] = this.y;
        array[2] = this.z;
    }
}
