/**
 * A timed node the timeline engine drives.
 */
public interface Bindable {
    void setListener(Updatable listener);
    /**
     * The value type depends on the node, so it is passed as a plain Object.
     */
    void setValue(Object value);
    Object getBinding();
}
