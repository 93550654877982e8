import java.util.Enumeration;

/**
 * A grouping node; children() enumerates its child holders.
 */
public abstract class ChildContainer extends VisualElement {
    /**
     * Elements come untyped, as java.util.Enumeration gives them.
     */
    public abstract Enumeration children();
}
