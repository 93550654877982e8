/**
 * Holds index arrays for colours, coordinates and texture coordinates, plus three child nodes. The
 * three new*Index tracks are inputs: an event of kind 0, 1 or 2 copies the matching one into
 * colorIndex, coordIndex or texCoordIndex, and every event marks a structure change when a
 * listener is set. applyUpdate passes each update to the base and then to color, coord and
 * texCoord; the index tracks and toggles get no update from it.
 */
public final class MeterSprite extends SpriteBase {
    public final IntArrayTrack newColorIndex = new IntArrayTrack(this, -1, 0, -1, null);
    public final IntArrayTrack newCoordIndex = new IntArrayTrack(this, -1, 1, -1, null);
    public final IntArrayTrack newTexCoordIndex = new IntArrayTrack(this, -1, 2, -1, null);
    public final ChildField color = new ChildField(this, 0, 3, 0, null);
    public final NodeRefField coord = new NodeRefField(this, 1, 4, 1, null);
    public final ChildFieldSet texCoord = new ChildFieldSet(this, 2, 5, 2, null);
    public final IntArrayTrack colorIndex = new IntArrayTrack(this, 3, -1, -1, null);
    public final ToggleNode colorPerVertex = new ToggleNode(this, 4, -1, -1, null);
    public final ToggleNode convex = new ToggleNode(this, 5, -1, -1, null);
    public final IntArrayTrack coordIndex = new IntArrayTrack(this, 6, -1, -1, null);
    public final IntArrayTrack texCoordIndex = new IntArrayTrack(this, 7, -1, -1, null);

    /**
     * Kinds 0, 1 and 2 copy newColorIndex, newCoordIndex and newTexCoordIndex into colorIndex,
     * coordIndex and texCoordIndex. Other kinds copy nothing but still mark the change.
     */
    public final boolean handleEvent(int eventType, Component2 event) {
        // The event's kind, not eventType, picks the array: kind 1 replaces coordIndex with the
        // values newCoordIndex holds.
        switch (event.getKind()) {
        case 0:
            colorIndex.setIndices(newColorIndex.toIntArray());
            break;
        case 1:
            coordIndex.setIndices(newCoordIndex.toIntArray());
            break;
        case 2:
            texCoordIndex.setIndices(newTexCoordIndex.toIntArray());
            break;
        }
        // The change is marked even for kinds that copy nothing, so the listener hears about every
        // event.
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
        // The base update comes first, then the three child nodes in declaration order.
        super.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        color.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        coord.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        texCoord.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
    }
}
