/** Source of a two-component float point. */
public interface FloatPointSource extends Visitor {
    /**
     * Returns the point's backing array of two values, x then y.
     */
    float[] getCoords();
}
