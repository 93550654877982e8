import java.util.Enumeration;

/**
 * TemporalTransform: a group whose children run on their own time base, started at startTime
 * and scaled by speed while active.
 */
public final class ContainerNode extends ChildContainer implements Dispatchable, Processable, Bindable {
    /**
     * Arguments are DEF index, in index and out index: addChildren and removeChildren have only an
     * in index.
     */
    public final ListBlock addChildren = new ListBlock(this, -1, 0, -1, null);
    public final ListBlock removeChildren = new ListBlock(this, -1, 1, -1, null);
    public final ListBlock childList = new ListBlock(this, 0, 2, 0, null);
    public final ListComponent url = new ListComponent(this, 1, 3, 1, null);
    public final FloatTrack start = new FloatTrack(this, 2, 4, 2, null, -1.0);
    public final FloatTrack head = new FloatTrack(this, 3, 5, 3, null, -1.0);
    public final ToggleNode timing = new ToggleNode(this, 4, 6, 4, null);
    public final FloatSlot scaler = new FloatSlot(this, 5, 7, 5, null, 1.0f);
    public final FloatPoint2 transform2 = new FloatPoint2(this, 6, 8, 6, null, new float[] {1.0f, 1.0f});
    public final IntArrayTrack stretchMode = new IntArrayTrack(this, 7, 9, 7, null);
    public final IntArrayTrack shrinkMode = new IntArrayTrack(this, 8, 10, 8, null);
    public final FloatTrack maxDelay = new FloatTrack(this, 9, 11, 9, null);
    /**
     * Has only an out index, so no route or DEF can set it.
     */
    public final FloatTrack actualDuration = new FloatTrack(this, -1, -1, 10, null);
    private FrameHandler owner;
    private Object value;
    private Updatable updatable;

    /**
     * A change of the timing fields asks the scene for a new transform pass.
     */
    public final boolean handleEvent(int index, Component2 event) {
        // These are in indices: 4 is start, 6 is timing and 7 is scaler.
        switch (event.getKind()) {
        case 4:
        case 6:
        case 7:
            if (owner != null) {
                owner.markNeedsPrep(this);
            }
        }
        // Always reports the event handled, whatever its kind.
        return true;
    }

    public final Enumeration children() {
        return childList.getItems().elements();
    }

    public final void configure(int index, int slot, BaseNode node) {
        // The parent is set before the node enters the list.
        node.setParent(childList);
        childList.insert(index, slot, (ChildEntry) node);
    }

    public final boolean isFinished() {
        // Finished whenever timing is disabled, whether stop() or a route turned it off.
        return !timing.isEnabled();
    }

    public final void stop() {
        timing.setEnabled(false);
        // A new sequence number, so the cascade is not cut short by a number seen before.
        timing.propagate(SceneManager.nextSequence(), null);
    }

    public final void setScale(float scale) {
        scaler.setValue(scale);
        scaler.propagate(SceneManager.nextSequence(), null);
    }

    public final void setOwner(FrameHandler owner) {
        this.owner = owner;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final Object getBinding() {
        return value;
    }

    public final void setListener(Updatable updatable) {
        this.updatable = updatable;
    }

    /**
     * Registers with the timeline for bit 1024; the children get a time base that starts at
     * startTime and runs at speed (frozen while inactive).
     */
    public final void applyUpdate(EventDispatcher dispatcher, int flags, int options, int depth, ItemHandle handle, Context context, boolean visible, PanelListener panelListener, long time, ChildContainer container, ItemHandle clip) {
        super.applyUpdate(dispatcher, flags, options, depth, handle, context, visible, panelListener, time, container, clip);
        // Registers only after super has run, and only when bit 1024 is set.
        if ((flags & 1024) != 0) {
            dispatcher.dispatch(this, 1024, depth, handle, context, visible, container, clip);
        }
        // A null context stays null for the children; otherwise the copy is taken at start's
        // current value.
        Context local = context == null ? null : context.copyAt(start.getValue(), this);
        Enumeration entries = children();
        while (entries.hasMoreElements()) {
            ((BaseNode) entries.nextElement()).applyUpdate(dispatcher, flags, options, depth, handle, local, visible, panelListener, time, container, clip);
        }
    }
}
