import java.util.Enumeration;

/**
 * Transform2D: a group that moves, rotates and scales its children. The drawing handle takes on
 * this node's transform when the traversal carries handles.
 */
public final class Transform2D extends ChildContainer implements Dispatchable, Processable {
    public final ListBlock addChildren = new ListBlock(this, -1, 0, -1, null);
    public final ListBlock removeChildren = new ListBlock(this, -1, 1, -1, null);
    public final ListBlock childList = new ListBlock(this, 0, 2, 0, null);
    public final FloatPoint2 center = new FloatPoint2(this, 1, 3, 1, null);
    public final FloatSlot rotation = new FloatSlot(this, 2, 4, 2, null);
    /**
     * Scale alone gets an initial value of 1, 1.
     */
    public final FloatPoint2 scale = new FloatPoint2(this, 3, 5, 3, null, new float[] {1.0f, 1.0f});
    public final FloatSlot orientation = new FloatSlot(this, 4, 6, 4, null);
    public final FloatPoint2 translation = new FloatPoint2(this, 5, 7, 5, null);

    /**
     * A change of the child lists rebuilds the layers; a change of the transform hands the handles
     * out again and repaints (markDirty would hand them out without a repaint).
     */
    public final boolean handleEvent(int index, Component2 event) {
        // With no listener the event is still accepted, but nothing is marked.
        if (super.listener != null) {
            // Event kinds up to 2 mark the node changed, and any higher kind marks it removed.
            if (event.getKind() <= 2) {
                super.listener.markNodeChanged(this);
            } else {
                super.listener.markNodeRemoved(this);
            }
        }
        return true;
    }

    public final Enumeration children() {
        return childList.getItems().elements();
    }

    public final void configure(int index, int slot, BaseNode entry) {
        // The entry's parent is set before it goes into childList.
        entry.setParent(childList);
        childList.insert(index, slot, (ChildEntry) entry);
    }

    public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, ChildContainer container, ItemHandle globalComp) {
        super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
        // The handle is combined with this transform only when markerStart bit 2 is set and a
        // handle exists. Children then receive the combined handle.
        if ((markerStart & 2) != 0 && handle != null) {
            handle = handle.concatenate(this);
        }
        // Bit 0x40: when any enabled sensor is found, container and globalComp are replaced for
        // every child, including those listed before the sensor.
        if ((markerStart & 0x40) != 0) {
            // An enabled sensor among the children makes this group the pointer target.
            Enumeration enumeration = children();
            while (enumeration.hasMoreElements()) {
                VisualElement child = ((ChildEntry) enumeration.nextElement()).getChild();
                if (child instanceof Activatable && ((Activatable) child).isEnabled()) {
                    container = this;
                    globalComp = handle;
                }
            }
        }
        // This node's own update through super runs before any child's update.
        Enumeration enumeration = children();
        while (enumeration.hasMoreElements()) {
            ((BaseNode) enumeration.nextElement()).applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
        }
    }
}
