/**
 * Composite whose surfaceA, surfaceB and alphaSurface slots are updated explicitly after the
 * superclass update, in that fixed order.
 */
public final class CompositeNode extends CompositeBase implements Dispatchable, Processable {
    public final NumSlot surfaceA = new NumSlot(this, 0, -1, -1, null);
    public final NumSlot surfaceB = new NumSlot(this, 1, -1, -1, null);
    public final NumSlot alphaSurface = new NumSlot(this, 2, -1, -1, null);
    /**
     * operation starts as the empty string and overwrite as false; fraction and parameter take
     * whatever their constructors default to.
     */
    public final StringValue operation = new StringValue(this, 3, 0, 0, null, "");
    public final ToggleNode overwrite = new ToggleNode(this, 4, -1, -1, null, false);
    public final FloatSlot fraction = new FloatSlot(this, 5, 1, 1, null);
    public final KeyframeTrack parameter = new KeyframeTrack(this, 6, 2, 2, null);

    public final boolean handleEvent(int index, Component2 component) {
        switch(component.getKind()) {
            default:
                // Every kind of component change invalidates the texture; a node without a listener
                // ignores the change.
                if (this.listener != null) {
                    this.listener.markTextureChanged();
                }

                // Every kind takes this same path, with or without a listener.
                return true;
        }
    }

    /**
     * The three surface slots get exactly the arguments the superclass update received, unchanged;
     * operation, overwrite, fraction and parameter are not forwarded here.
     */
    public final void applyUpdate(EventDispatcher dispatcher, int flags, int mode, int level, ItemHandle handle, Context context, boolean force, PanelListener panelListener, long time, ChildContainer activeContainer, ItemHandle activeHandle) {
        super.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        this.surfaceA.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        this.surfaceB.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        this.alphaSurface.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
    }
}
