/**
 * Node with a single list slot that ignores component changes and, during an update, hands itself
 * to the dispatcher when flag bit 4096 is set.
 */
public final class FlagGatedNode extends OwnedElement implements Dispatchable, Processable, Groupable {
    public final ListComponent flagSlot = new ListComponent(this, 0, 0, 0, null);

    public final boolean handleEvent(int index, Component2 component) {
        switch(component.getKind()) {
            default:
                return true;
        }
    }

    public final void applyUpdate(EventDispatcher dispatcher, int flags, int mode, int level, ItemHandle handle, Context context, boolean force, PanelListener panelListener, long time, ChildContainer activeContainer, ItemHandle activeHandle) {
        super.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        // Bit 4096 is the only trigger here; the dispatch reuses that bit and runs after the
        // superclass update.
        if ((flags & 4096) != 0) {
            dispatcher.dispatch(this, 4096, level, handle, context, force, activeContainer, activeHandle);
        }

    }
}
