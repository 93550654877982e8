/**
 * Base for handlers that hold an owning Renderer, a Range source with its index, and an enabled
 * flag. Each call to setOwner or setSource triggers owner.apply(source, index) once the other one
 * is set.
 */
public abstract class Element
        implements Handler, Node {
    private Renderer owner;
    private Range source;
    private int index;
    private boolean enabled;

    public final void setOwner(Renderer owner) {
        this.owner = owner;
        if(this.source != null)
            owner.apply(source, index);
    }

    public final void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setSource(Range source, int index) {
        this.source = source;
        this.index = index;
        if(owner != null)
            owner.apply(source, index);
    }

    /**
     * Only sets the flag; start, stop, reset and apply are left to subclasses.
     */
    public void enable() {
        setEnabled(true);
    }

    public abstract void  apply(Object a, Object b);

    abstract public void reset();

    abstract public void start();

    abstract public void stop();
}
