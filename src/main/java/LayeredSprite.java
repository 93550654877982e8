/**
 * Of its four fields, only fontStyle is passed on in applyUpdate.
 */
public final class LayeredSprite extends SpriteBase {
    public final TextItemList strings = new TextItemList(this, 0, 0, 0, null);
    public final KeyframeTrack length = new KeyframeTrack(this, 1, 1, 1, null);
    public final TextStyleHolder fontStyle = new TextStyleHolder(this, 2, 2, 2, null);
    public final FloatSlot maxExtent = new FloatSlot(this, 3, 3, 3, null);

    public final boolean handleEvent(int eventType, Component2 event) {
        if (listener != null) {
            listener.markStructureChanged();
        }
        return true;
    }

    public final void applyUpdate(
        EventDispatcher states, 
        int layerIdx, 
        int a1, 
        int a2, 
        ItemHandle a3, 
        Context drawCtx, 
        boolean force,
        PanelListener listener, 
        long t, 
        ChildContainer parentCtx, 
        ItemHandle clip) {
        // The base update comes first, then only fontStyle; the other fields are not updated from
        // here.
        super.applyUpdate(states, layerIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        fontStyle.applyUpdate(states, layerIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
    }
}
