/**
 * Float value slot. apply ignores null fields, and bind requires a FloatSource.
 */
public final class FloatSlot extends Component2 implements FloatSource {
    /**
     * Starts at 0 unless the second constructor sets it.
     */
    private float value;

    public FloatSlot(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    public FloatSlot(VisualElement owner, int defIndex, int inIndex, int outIndex, String name, float value) {
        super(owner, defIndex, inIndex, outIndex, name);

        this.value = value;
    }

    /**
     * A non-null field that is not a FloatAttribute throws ClassCastException.
     */
    public final void apply(Field field) {
        if (field != null) {
            value = ((FloatAttribute)field).getValue();
        }
    }

    public final float getValue() {
        return value;
    }

    /**
     * Exact float equality with no tolerance, so NaN never matches; unlike apply, a null field is
     * not skipped and throws.
     */
    public final boolean matchesField(Field field) {
        return value == readValue(field);
    }

    public final boolean matchesSource(Visitor source) {
        return value == readValueFrom(source);
    }

    public final void setValue(float value) {
        this.value = value;
    }

	public final void bind(Visitor source) {
		this.value = ((FloatSource)source).getValue();
	}

    /**
     * Shared by matchesField; the field must be a non-null FloatAttribute.
     */
    public static float readValue(Field field) {
		return ((FloatAttribute)field).getValue();
	}

	public static float readValueFrom(Visitor source) {
		return ((FloatSource)source).getValue();
	}
}
