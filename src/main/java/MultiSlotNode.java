/**
 * Media node with enabled, buffer, url and eventTime slots that ignores component changes and,
 * during an update, dispatches itself when flag bit 32 is set.
 */
public final class MultiSlotNode extends OwnedElement implements Dispatchable, Processable {
    public final ToggleNode enabled = new ToggleNode(this, 0, 0, 0, null, true);
    public final StringValue buffer = new StringValue(this, 1, 1, 1, null);
    public final ListComponent url = new ListComponent(this, 2, 2, 2, null);
    public final FloatTrack eventTime = new FloatTrack(this, -1, -1, 3, null);

    public final boolean handleEvent(int index, Component2 component) {
        switch(component.getKind()) {
            default:
                return true;
        }
    }

    public final void applyUpdate(EventDispatcher dispatcher, int flags, int mode, int level, ItemHandle handle, Context context, boolean force, PanelListener panelListener, long time, ChildContainer activeContainer, ItemHandle activeHandle) {
        super.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        // Only bit 32 triggers the dispatch, which carries that same bit and runs after the
        // superclass update; without the bit, only the superclass update happens.
        if ((flags & 32) != 0) {
            dispatcher.dispatch(this, 32, level, handle, context, force, activeContainer, activeHandle);
        }

    }
}
