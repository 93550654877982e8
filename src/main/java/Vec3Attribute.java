/**
 * Three-float attribute kept in a fixed array and filled from a scene point field (apply), another
 * Vec3Source (bind), three floats, or an array. getValues returns that array itself, so writes
 * through it change this attribute.
 */
public final class Vec3Attribute extends Component2 implements Vec3Source {
    private final float[] values = new float[3];

    public Vec3Attribute(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public Vec3Attribute(VisualElement owner, int index, int slot, int id, String name, float[] initial) {
        super(owner, index, slot, id, name);
        this.setValuesArray(initial);
    }

    public final void apply(Field field) {
        // A null field leaves the current values as they are.
        if (field != null) {
            Point3Attribute point = (Point3Attribute)field;
            values[0] = point.getX();
            values[1] = point.getY();
            values[2] = point.getZ();
        }

    }

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float x, float y, float z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    /**
     * Only indices 0 to 2 are read; a shorter array throws ArrayIndexOutOfBoundsException, and
     * extra entries in a longer one are ignored.
     */
    public final void setValuesArray(float[] source) {
        values[0] = source[0];
        values[1] = source[1];
        values[2] = source[2];
    }

    public final void bind(Visitor source) {
        this.setValuesArray(((Vec3Source)source).getValues());
    }
}
