import java.util.Vector;

/**
 * One field of a scene node. It registers itself with its owner on construction, keeps the
 * routes that leave it, and hands a change on to the owner and along those routes. The DEF
 * index and name are not kept: fields are matched by position, and by their in and out indices.
 */
public abstract class Component2 implements Visitor {
    private final VisualElement owner;
    private final int inIndex;
    private final int outIndex;
    // route targets, and the route id of each (-1 for an unkeyed route)
    private final Vector targets = new Vector();
    /**
     * Kept parallel to targets: the same index, always added and removed together.
     */
    private final Vector routeIds = new Vector();
    /**
     * Starts at 0, so propagate with sequence 0 returns at once until another number has been
     * seen.
     */
    private int lastSequence;

    public Component2(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        this.owner = owner;
        this.inIndex = inIndex;
        this.outIndex = outIndex;
        if (owner != null) {
            owner.addChild(this);
        }
    }

    /**
     * Returns the in index, which owners switch on in handleEvent.
     */
    public final int getKind() {
        return inIndex;
    }

    public final int getOutIndex() {
        return outIndex;
    }

    public final VisualElement getParent() {
        return owner;
    }

    public abstract void apply(Field field);

    public abstract void bind(Visitor source);

    public final void addLink(Component2 target, boolean keyed, int routeId) {
        targets.addElement(target);
        routeIds.addElement(new Integer(keyed ? routeId : -1));
    }

    public final void removeLink(Component2 target, boolean keyed, int routeId) {
        for (int i = 0; i < targets.size(); i++) {
            // Removes only the first match. An unkeyed removal takes any route to the target; a
            // keyed one needs the same id.
            if (targets.elementAt(i) == target && (!keyed || ((Integer) routeIds.elementAt(i)).intValue() == routeId)) {
                targets.removeElementAt(i);
                routeIds.removeElementAt(i);
                return;
            }
        }
    }

    public final void removeAllLinks() {
        targets.removeAllElements();
        routeIds.removeAllElements();
    }

    /**
     * 0 when the owner finds the value unchanged, so nothing is copied or passed on.
     */
    public final int update(Visitor source, Field field) {
        // Without an owner the value always counts as changed.
        return owner == null ? 1 : owner.bindChild(this, source, field);
    }

    /**
     * Tells the owner, then copies the value along every route whose target changes. A sequence
     * number seen already ends the cascade, so route loops stop.
     */
    public final void propagate(int sequence, Component2 origin) {
        if (sequence == lastSequence) {
            return;
        }
        // Set before the owner and targets are told, so a route loop back here returns at the
        // check above.
        lastSequence = sequence;
        if (owner != null) {
            owner.handleEvent(sequence, this);
        }
        for (int i = 0; i < targets.size(); i++) {
            Component2 target = (Component2) targets.elementAt(i);
            // A null field makes the owner compare against the source itself; only changed targets
            // copy and pass the change on.
            if (target.update(this, null) != 0) {
                target.bind(this);
                target.propagate(sequence, this);
            }
        }
    }

    // MF edits (delete, insert, replace by mode and index); single-value fields have none.
    public void onDelete(int mode, int index) {
    }

    public void onInsert(int mode, int index, Field field) {
    }

    public void onReplace(int mode, int index, Field field) {
    }
}
