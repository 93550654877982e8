/*
 * Group container that keeps its children as TargetHolder entries in childList and walks them on
 * each update. configure attaches a node to childList and inserts it, which propagates the change.
 * applyUpdate runs the superclass update, may then narrow the item handle and make this group the
 * active container, and finally forwards the update to each child in list order.
 */
import java.util.Enumeration;

/**
 * Container whose children live in childList; a change to one of the first three slots is reported
 * to the listener as markNodeChanged, any other as onNodeResized.
 */
public final class GroupNode2 extends ChildContainer implements Dispatchable, Processable, Parent {
    public final ChildListNode addChildren = new ChildListNode(this, -1, 0, -1, null);
    public final ChildListNode removeChildren = new ChildListNode(this, -1, 1, -1, null);
    public final ChildListNode childList = new ChildListNode(this, 0, 2, 0, null);
    public final FloatPoint2 size = new FloatPoint2(this, 1, 3, 1, null);
    public final SingleLinkNode background = new SingleLinkNode(this, 2, 4, 2, null);
    public final LinkNode2 viewport = new LinkNode2(this, 3, 5, 3, null);

    /**
     * Returns 0 only for a kind-3 component whose size matches the given visitor or field;
     * every other case returns 1.
     */
    public final int bindChild(Component2 component, Visitor visitor, Field field) {
        byte result = 1;
        switch(component.getKind()) {
            case 3:
                // Case 3 falls through to default, which returns whatever result was set just
                // above.
                if (visitor != null && this.size.matchesSource(visitor) || field != null && this.size.matchesField(field)) {
                    result = 0;
                }
            default:
                return result;
        }
    }

    public final boolean handleEvent(int index, Component2 component) {
        switch(component.getKind()) {
            default:
                if (this.listener != null) {
                    // Kinds 0 to 2 are the list slots (add, remove, children), so only they count
                    // as a change to the children.
                    if (component.getKind() >= 0 && component.getKind() <= 2) {
                        this.listener.markNodeChanged(this);
                    } else {
                        this.listener.onNodeResized(this);
                    }
                }

                return true;
        }
    }

    public final Enumeration children() {
        return this.childList.getItems().elements();
    }

    /**
     * The parent is set before insertion, and node must be a TargetHolder or the cast throws
     * ClassCastException. The position codes are those of ChildListNode.insertChild, so an unknown
     * code still sets the parent but inserts nothing.
     */
    public final void configure(int position, int index, BaseNode node) {
        node.setParent(this.childList);
        this.childList.insertChild(position, index, (TargetHolder)node);
    }

    public final void applyUpdate(EventDispatcher dispatcher, int flags, int mode, int level, ItemHandle handle, Context context, boolean force, PanelListener panelListener, long time, ChildContainer activeContainer, ItemHandle activeHandle) {
        super.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        // Clipping happens after the superclass update, so only the children see the narrowed
        // handle; a null handle stays null.
        if ((mode & 2) != 0 && handle != null) {
            handle = handle.clipTo(this);
        }

        // With mode bit 64, one enabled Activatable child is enough to make this group the active
        // container with the current handle; otherwise the caller's container and handle pass
        // through unchanged.
        if ((mode & 64) != 0) {
            Enumeration entries = this.children();

            while(entries.hasMoreElements()) {
                VisualElement target = ((TargetHolder)entries.nextElement()).getChild();
                if (target instanceof Activatable && ((Activatable) target).isEnabled()) {
                    activeContainer = this;
                    activeHandle = handle;
                }
            }
        }

        // Each child is updated in list order with the possibly clipped handle and the chosen
        // active container.
        Enumeration nodes = this.children();

        while(nodes.hasMoreElements()) {
            BaseNode node = (BaseNode)nodes.nextElement();
            node.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        }
    }
}
