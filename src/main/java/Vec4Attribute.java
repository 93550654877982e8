/**
 * Four-float attribute kept in a fixed array and filled from a scene vector field (apply), another
 * Vec4Source (bind), or an array. getValues returns that array itself, so writes through it change
 * this attribute.
 */
public final class Vec4Attribute extends Component2 implements Vec4Source {
    private final float[] values = new float[4];

    public Vec4Attribute(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public Vec4Attribute(VisualElement owner, int index, int slot, int id, String name, float[] initial) {
        super(owner, index, slot, id, name);
        this.setValues(initial);
    }

    public final void apply(Field field) {
        // A null field leaves the current values as they are.
        if (field != null) {
            Vector4Attribute vector = (Vector4Attribute)field;
            values[0] = vector.getX();
            values[1] = vector.getY();
            values[2] = vector.getZ();
            values[3] = vector.getW();
        }
    }

    public final float[] getValues() {
        return this.values;
    }

    /**
     * Only indices 0 to 3 are read; a shorter array throws ArrayIndexOutOfBoundsException, and
     * extra entries are ignored.
     */
    public final void setValues(float[] source) {
        values[0] = source[0];
        values[1] = source[1];
        values[2] = source[2];
        values[3] = source[3];
    }

    public final void bind(Visitor source) {
        this.setValues(((Vec4Source)source).getValues());
    }
}
