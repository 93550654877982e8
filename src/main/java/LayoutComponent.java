/**
 * What the controller attaches to a node it shows: a painter or a sound control.
 */
public abstract class LayoutComponent {
    /**
     * The visual flag is not kept.
     */
    protected LayoutComponent(boolean visual) {
    }
}
