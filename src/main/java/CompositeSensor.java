/**
 * Supplies PolygonSprite with its control-point node (points), its sampling density
 * (fineness, default 0.5) and its point counts (types).
 */
public final class CompositeSensor extends SpriteBase {
    public final NodeRefField points = new NodeRefField(this, 0, 0, 0, null);
    public final FloatSlot fineness = new FloatSlot(this, 1, 1, 1, null, 0.5f);
    public final IntArrayTrack types = new IntArrayTrack(this, 2, 2, 2, null);

    /**
     * Only kind 1, meaning fineness, can bind here; it returns 0 on a match and 1 otherwise.
     */
    public final int bindChild(Component2 comp, Visitor target, Field source) {
        switch (comp.getKind()) {
        case 1:
            if (target != null && fineness.matchesSource(target) || source != null && fineness.matchesField(source)) {
                return 0;
            }
            else {
                return 1;
            }
        default:
            return 1;
        }
    }

    public final boolean handleEvent(int eventType, Component2 event) {
        if (listener != null) {
            listener.markStructureChanged();
        }
        return true;
    }

    public final void applyUpdate(
        EventDispatcher states, 
        int startIdx,
        int a1, int a2,
        ItemHandle a3, 
        Context drawCtx, 
        boolean force,
        PanelListener listener, 
        long t,
        ChildContainer parentCtx, 
        ItemHandle clip) {
        // The base update runs first, then the child node reference is updated with the same
        // arguments.
        super.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        points.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
    }
}
