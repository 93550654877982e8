/**
 * A 2-D point with public float coordinates.
 */
public class FloatPoint {
    public float x;
    public float y;

    /**
     * Both coordinates start at 0.
     */
    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
