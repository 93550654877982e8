/**
 * A port holding one boolean flag, false unless given to the second constructor. apply takes the
 * value from a BooleanValue field and ignores null or any other field type, while bind copies it
 * from another Toggleable. The two match checks compare the flag with a field or another toggle.
 * The static readers cast without checking, so a field or visitor of another type throws
 * ClassCastException.
 */
public final class ToggleNode extends Component2 implements Toggleable {
    private boolean enabled;

    public ToggleNode(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    public ToggleNode(VisualElement owner, int defIndex, int inIndex, int outIndex, String name, boolean enabled) {
        super(owner, defIndex, inIndex, outIndex, name);
        this.enabled = enabled;
    }

    public final void apply(Field data) {
        if (data != null) {
            if (data instanceof BooleanValue) {
                BooleanValue value = (BooleanValue) data;
                enabled = value.getValue();
            }
        }
    }
    
    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean matchesField(Field sample) {
        return (enabled == readValue(sample));
    }

    public final boolean matchesSource(Visitor other) {
        return (enabled == readValueFrom(other));
    }

    public final void setEnabled(boolean flag) {
        enabled = flag;
    }

    public final void bind(Visitor source) {
        enabled = ((Toggleable) source).isEnabled();
    }

    public static boolean readValue(Field sample) {
        return ((BooleanValue) sample).getValue();
    }

    public static boolean readValueFrom(Visitor other) {
        return ((Toggleable) other).isEnabled();
    }

}
