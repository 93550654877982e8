public final class MeterSprite extends SpriteBase {
    /**
     * In the index arguments, -1 marks a slot this field does not occupy.
     */
    public final IntArrayTrack meterA = new IntArrayTrack(this, -1, 0, -1, null);
    public final IntArrayTrack meterB = new IntArrayTrack(this, -1, 1, -1, null);
    public final IntArrayTrack meterC = new IntArrayTrack(this, -1, 2, -1, null);
    public final ChildField timerD = new ChildField(this, 0, 3, 0, null);
    public final NodeRefField timerE = new NodeRefField(this, 1, 4, 1, null);
    public final ChildFieldSet timerF = new ChildFieldSet(this, 2, 5, 2, null);
    public final IntArrayTrack stateG = new IntArrayTrack(this, 3, -1, -1, null);
    public final ToggleNode stateH = new ToggleNode(this, 4, -1, -1, null);
    public final ToggleNode stateI = new ToggleNode(this, 5, -1, -1, null);
    public final IntArrayTrack stateJ = new IntArrayTrack(this, 6, -1, -1, null);
    public final IntArrayTrack stateK = new IntArrayTrack(this, 7, -1, -1, null);

    /**
     * Each of kinds 0, 1 and 2 copies one input track into its matching state track (A to G, B to
     * J, C to K). Other kinds copy nothing but still mark the change.
     */
    public final boolean handleEvent(int eventType, Component2 event) {
        switch (event.getKind()) {
        case 0:
            stateG.setIndices(meterA.toIntArray());
            break;
        case 1:
            stateJ.setIndices(meterB.toIntArray());
            break;
        case 2:
            stateK.setIndices(meterC.toIntArray());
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
        int a1, int a2,
        ItemHandle a3, 
        Context drawCtx, 
        boolean force, 
        PanelListener listener, 
        long t,
        ChildContainer parentCtx, 
        ItemHandle clip) {
        // The base update comes first, then the three timer children in declaration order.
        super.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        timerD.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        timerE.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
        timerF.applyUpdate(states, startIdx, a1, a2, a3, drawCtx, force, listener, t, parentCtx, clip);
    }
}
