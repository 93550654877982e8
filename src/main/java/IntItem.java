/**
 * Int value slot. apply ignores null fields, and bind requires an IntSource.
 */
public final class IntItem extends Component2 implements IntSource {
    private int value;

    /**
     * value starts at 0 unless the second constructor sets it.
     */
    public IntItem(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    public IntItem(VisualElement owner, int defIndex, int inIndex, int outIndex, String name, int value) {
        super(owner, defIndex, inIndex, outIndex, name);

        this.value = value;
    }

    /**
     * A non-null field of a type other than IntAttribute throws ClassCastException instead of
     * being ignored.
     */
    public final void apply(Field field) {
        if (field != null) {
            value = ((IntAttribute)field).getValue();
        }
    }

    public final int getValue() {
        return value;
    }

    /**
     * Exact comparison; unlike apply, a null field throws NullPointerException from readValue.
     */
    public final boolean matchesField(Field field) {
        return value == readValue(field);
    }

    public final boolean matchesSource(Visitor source) {
        return value == readValueFrom(source);
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void bind(Visitor source) {
		this.value = ((IntSource)source).getValue();
	}

    public static int readValue(Field field) {
		return ((IntAttribute)field).getValue();
	}

	/**
	 * Shared by matchesSource; the source must be an IntSource, or a ClassCastException follows.
	 */
	public static int readValueFrom(Visitor source) {
		return ((IntSource)source).getValue();
	}
}
