/**
 * Keeps two stored index tracks, stateE and stateG, in step with the input tracks meterA and
 * meterB. An event of kind 0 copies meterA into stateE, kind 1 copies meterB into stateG, and
 * every event marks a structure change when a listener is set. applyUpdate updates the base and
 * then timerC and timerD; stateE, stateF and stateG get no update from it.
 */
public final class TwinMeterSprite extends SpriteBase {
    public final IntArrayTrack meterA = new IntArrayTrack(this, -1, 0, -1, null);
    public final IntArrayTrack meterB = new IntArrayTrack(this, -1, 1, -1, null);
    public final ChildField timerC = new ChildField(this, 0, 2, 0, null);
    public final NodeRefField timerD = new NodeRefField(this, 1, 3, 1, null);
    public final IntArrayTrack stateE = new IntArrayTrack(this, 2, -1, -1, null);
    public final ToggleNode stateF = new ToggleNode(this, 3, -1, -1, null);
    public final IntArrayTrack stateG = new IntArrayTrack(this, 4, -1, -1, null);

    public final boolean handleEvent(int eventType, Component2 event) {
        // Any other kind, including 2, changes no track.
        switch (event.getKind()) {
        case 0:
            stateE.setIndices(meterA.toIntArray());
            break;
        case 1:
            stateG.setIndices(meterB.toIntArray());
            break;
        }
        if (listener != null) {
            listener.markStructureChanged();
        }
        return true;
    }

    public final void applyUpdate(
        EventDispatcher states, 
        int startIdx,
        int a1, 
        int a2, 
        ItemHandle a3, 
        Context drawCtx, 
        boolean force,
        PanelListener listener, 
        long t,
        ChildContainer parentCtx, 
        ItemHandle clip) {
        super.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        // The base goes first, then timerC before timerD.
        timerC.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        timerD.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
    }
}
