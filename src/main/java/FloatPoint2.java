/**
 * 2-component float vector/point.
 */
public final class FloatPoint2 extends Component2 implements FloatPointSource {
    /**
     * Index 0 is x and index 1 is y. getCoords returns this same array, so writes through it
     * change the point.
     */
    private final float[] coords = new float[2];

    public FloatPoint2(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) { super(owner, defIndex, inIndex, outIndex, name); }
    public FloatPoint2(VisualElement owner, int defIndex, int inIndex, int outIndex, String name, FloatPoint value) {
        super(owner, defIndex, inIndex, outIndex, name);
        coords[0] = value.x; coords[1] = value.y;
    }
    /**
     * setCoords reads only values[0] and values[1]. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public FloatPoint2(VisualElement owner, int defIndex, int inIndex, int outIndex, String name, float[] values) {
        super(owner, defIndex, inIndex, outIndex, name);
        setCoords(values);
    }

    /**
     * A null field leaves the point unchanged. Anything other than a PointValue throws
     * ClassCastException.
     */
    public final void apply(Field value) { if (value != null) { PointValue v = (PointValue) value; coords[0] = v.getX(); coords[1] = v.getY(); } }

    @Override
    public final float[] getCoords() { return coords; }

    /**
     * Matching uses float ==, so a NaN coordinate never matches and 0.0 matches -0.0.
     */
    public final boolean matchesField(Field field) { float[] other = toFloatArray(field); return coords[0] == other[0] && coords[1] == other[1]; }
    public final boolean matchesSource(Visitor source) { float[] other = coordsOf(source); return coords[0] == other[0] && coords[1] == other[1]; }

    /**
     * Both setters write in place, so anyone holding the getCoords array sees the new values.
     */
    public final void setXY(float x, float y) { coords[0] = x; coords[1] = y; }
    public final void setCoords(float[] values) { coords[0] = values[0]; coords[1] = values[1]; }

    @Override
    public final void bind(Visitor source) {
        // The source must be a FloatPointSource. Its two values are copied into this point's own
        // array rather than its array being shared.
        setCoords(((FloatPointSource) source).getCoords());
    }

    public static float[] toFloatArray(Field v) { PointValue p = (PointValue) v; return new float[]{ p.getX(), p.getY() }; }
    public static float[] coordsOf(Visitor v) { return ((FloatPointSource) v).getCoords(); }
}
