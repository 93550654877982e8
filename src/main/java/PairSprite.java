/**
 * This holds only two child nodes, color and coord, and no input tracks.
 */
public final class PairSprite extends SpriteBase {
    public final ChildField color = new ChildField(this, 0, 0, 0, null);
    public final NodeRefField coord = new NodeRefField(this, 1, 1, 1, null);

    public final boolean handleEvent(int eventType, Component2 event) {
        if (listener != null) {
            listener.markStructureChanged();
        }
        return true;
    }

    public final void applyUpdate(
        EventDispatcher states, 
        int m,
        int reset, 
        int level, 
        ItemHandle stageCtx, 
        Context drawCtx, 
        boolean force,
        PanelListener listener, 
        long t, 
        ChildContainer parentCtx, 
        ItemHandle clip) {
        // The base update comes first, then color, then coord.
        super.applyUpdate(states, m, reset, level, stageCtx, drawCtx, force, listener, t, parentCtx, clip);
        color.applyUpdate(states, m, reset, level, stageCtx, drawCtx, force, listener, t, parentCtx, clip);
        coord.applyUpdate(states, m, reset, level, stageCtx, drawCtx, force, listener, t, parentCtx, clip);
    }
}
