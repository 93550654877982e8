/** SFVec2f: two floats. */
public class PointValue extends SingleField
{
    private float x;
    private float y;

    public PointValue(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x then y; encode writes them in the same order.
     */
    public PointValue(final BitBuffer bitBuffer) {
        this.x = FloatIO.readFloat(bitBuffer);
        this.y = FloatIO.readFloat(bitBuffer);
    }

    public final void encode(final BitBuffer bitBuffer) {
        FloatIO.writeFloat(bitBuffer, this.x);
        FloatIO.writeFloat(bitBuffer, this.y);
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }
}
