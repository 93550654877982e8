import java.awt.Color;

/**
 * SFColor field: three floats, red, green and blue from 0 to 1, written in place.
 */
public final class ColorComponent extends Component2 implements ColorSource {
    /**
     * The array is never replaced, so an array taken from getRgb keeps showing this field's later
     * values.
     */
    private final float[] rgb = new float[3];

    public ColorComponent(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public ColorComponent(VisualElement owner, int index, int slot, int id, String name, float r, float g, float b) {
        super(owner, index, slot, id, name);
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
    }

    public ColorComponent(VisualElement owner, int index, int slot, int id, String name, float[] initial) {
        super(owner, index, slot, id, name);
        setRgb(initial);
    }

    public final void apply(Field field) {
        // A null field leaves the colour as it was; any other field must be a Vector3Attribute, or
        // the cast throws.
        if (field != null) {
            ((Vector3Attribute) field).toArray(rgb);
        }
    }

    /**
     * Returns the internal array itself, so writes by callers change this field.
     */
    public final float[] getRgb() {
        return rgb;
    }

    /**
     * Copies three entries and does not keep the caller's array; a shorter array throws.
     */
    public final void setRgb(float[] source) {
        rgb[0] = source[0];
        rgb[1] = source[1];
        rgb[2] = source[2];
    }

    public final Color getColor() {
        // java.awt.Color throws when a component lies outside 0 to 1.
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Exact float equality, as in FloatPoint2.
     */
    public final boolean matchesField(Field field) {
        float[] other = new float[3];
        ((Vector3Attribute) field).toArray(other);
        return rgb[0] == other[0] && rgb[1] == other[1] && rgb[2] == other[2];
    }

    public final boolean matchesSource(Visitor source) {
        // The source must be a ColorSource, or the cast throws.
        float[] other = ((ColorSource) source).getRgb();
        return rgb[0] == other[0] && rgb[1] == other[1] && rgb[2] == other[2];
    }

    public final void bind(Visitor source) {
        setRgb(((ColorSource) source).getRgb());
    }
}
