import java.util.Enumeration;

/**
 * Switch: of its choices only the one whichChoice names is shown; the others are traversed as
 * disabled, so they get no layers or sound.
 */
public final class Switch extends ChildContainer implements Dispatchable, Processable {
    public final ListBlock choice = new ListBlock(this, 0, 0, 0, null);
    public final IntItem whichChoice = new IntItem(this, 1, 1, 1, null, -1);

    public final boolean handleEvent(int index, Component2 event) {
        if (super.listener != null) {
            // Every event marks the node, so the next traversal applies the new whichChoice.
            super.listener.markNodeChanged(this);
        }
        return true;
    }

    public final Enumeration children() {
        return choice.getItems().elements();
    }

    public final void configure(int index, int slot, BaseNode entry) {
        // The parent is set before the entry is inserted.
        entry.setParent(choice);
        choice.insert(index, slot, (ChildEntry) entry);
    }

    public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, ChildContainer container, ItemHandle globalComp) {
        super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
        int chosen = whichChoice.getValue();
        Enumeration enumeration = children();
        // All choices are traversed, but only the child at whichChoice keeps hasBox. With the
        // default -1, or an index out of range, none is shown.
        for (int i = 0; enumeration.hasMoreElements(); i++) {
            ((BaseNode) enumeration.nextElement()).applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox && i == chosen, panelListener, time, container, globalComp);
        }
    }
}
