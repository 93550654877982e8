/**
 * Activatable that turns pointer drags into a point clamped between minPosition and maxPosition,
 * publishing it through outSlot and posSlot.
 */
public final class DraggableNode extends Activatable implements Dispatchable, Processable {
    public final ToggleNode startSlot = new ToggleNode(this, 0, 0, 0, null, true);
    public final ToggleNode enabledSlot = new ToggleNode(this, 1, 1, 1, null, true);
    public final FloatPoint2 maxPosition = new FloatPoint2(this, 2, 2, 2, null);
    public final FloatPoint2 minPosition = new FloatPoint2(this, 3, 3, 3, null);
    public final FloatPoint2 valueSlot = new FloatPoint2(this, 4, 4, 4, null);
    public final ToggleNode dragSlot = new ToggleNode(this, -1, -1, 5, null);
    public final FloatPoint2 posSlot = new FloatPoint2(this, -1, -1, 6, null);
    public final FloatPoint2 outSlot = new FloatPoint2(this, -1, -1, 7, null);
    /**
     * Set by armDrag, and only while the node is enabled; disarmDrag clears it.
     */
    private boolean wasDragged;
    /**
     * True means the next update made while dragSlot is on takes the pointer as the new anchor;
     * beginDrag and endDrag set it and update clears it.
     */
    private boolean dragging;
    /**
     * Pointer position at the start of a drag; update subtracts it, so the output moves by the
     * pointer's offset from this point.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Last clamped output, recorded only while startSlot is on; endDrag and a kind-1 event copy it
     * into valueSlot.
     */
    private float lastX;
    private float lastY;

    /**
     * A disabled node ignores the press. Otherwise dragSlot is switched on and propagated with a
     * fresh sequence number, and the anchor is taken on the next update.
     */
    public final void beginDrag() {
        if (this.isEnabled()) {
            this.dragging = true;
            this.dragSlot.setEnabled(true);
            this.dragSlot.propagate(SceneManager.nextSequence(), null);
        }
    }

    public final void endDrag() {
        this.isEnabled();
        // With no drag under way there is nothing to commit, so the method returns without
        // touching valueSlot or dragSlot.
        if (!this.dragSlot.isEnabled()) {
            return;
        }

        // With startSlot on, the released position becomes the new base, so the next drag
        // continues from it; with it off, valueSlot keeps its base and each drag starts again from
        // there.
        if (this.startSlot.isEnabled()) {
            this.valueSlot.setXY(this.lastX, this.lastY);
            this.valueSlot.propagate(SceneManager.nextSequence(), null);
        }

        this.dragSlot.setEnabled(false);
        this.dragSlot.propagate(SceneManager.nextSequence(), null);
        this.dragging = true;
    }

    public final boolean handleEvent(int index, Component2 component) {
        switch(component.getKind()) {
            // Kind 1: if the node was disabled while a drag was on, the drag is ended as in
            // endDrag, except that dragging is not reset. The listener is then marked dirty and
            // control falls through to return true.
            case 1:
                if (!this.isEnabled() && this.dragSlot.isEnabled()) {
                    if (this.startSlot.isEnabled()) {
                        this.valueSlot.setXY(this.lastX, this.lastY);
                        this.valueSlot.propagate(SceneManager.nextSequence(), null);
                    }

                    this.dragSlot.setEnabled(false);
                    this.dragSlot.propagate(SceneManager.nextSequence(), null);
                }

                if (this.listener != null) {
                    this.listener.markDirty();
                }
            default:
                return true;
        }
    }

    public final boolean isEnabled() {
        return this.enabledSlot.isEnabled();
    }

    public final void armDrag() {
        if (this.isEnabled()) {
            this.wasDragged = true;
        }
    }

    public final void disarmDrag() {
        this.isEnabled();
        this.wasDragged = false;
    }

    public final void update(float x, float y, float otherX, float otherY) {
        this.isEnabled();
        if (!this.dragSlot.isEnabled() && !this.wasDragged) {
        }

        // Nothing happens unless dragSlot is on. Example: anchor (100, 50), pointer (130, 40),
        // valueSlot (10, 10), min (0, 0), max (35, 100) give x = 30 + 10 = 40, clamped to 35, and
        // y = -10 + 10 = 0, so outSlot becomes (35, 0).
        if (this.dragSlot.isEnabled()) {
            if (this.dragging) {
                this.anchorX = x;
                this.anchorY = y;
                this.dragging = false;
            }

            this.posSlot.setXY(x, y);
            float newX = x - this.anchorX;
            float newY = y - this.anchorY;
            float[] base = this.valueSlot.getCoords();
            newX += base[0];
            newY += base[1];
            float[] maxCoords = this.maxPosition.getCoords();
            float[] minCoords = this.minPosition.getCoords();
            // This clamps into minPosition..maxPosition, and not at all where minPosition is above
            // maxPosition.
            if (maxCoords[0] >= minCoords[0]) {
                if (newX < minCoords[0]) {
                    newX = minCoords[0];
                } else if (newX > maxCoords[0]) {
                    newX = maxCoords[0];
                }
            }

            if (maxCoords[1] >= minCoords[1]) {
                if (newY < minCoords[1]) {
                    newY = minCoords[1];
                } else if (newY > maxCoords[1]) {
                    newY = maxCoords[1];
                }
            }

            if (this.startSlot.isEnabled()) {
                this.lastX = newX;
                this.lastY = newY;
            }

            // posSlot holds the raw pointer and outSlot the clamped value; both are propagated
            // only after both are set, posSlot first, each with its own sequence number.
            this.outSlot.setXY(newX, newY);
            this.posSlot.propagate(SceneManager.nextSequence(), null);
            this.outSlot.propagate(SceneManager.nextSequence(), null);
        }

    }
}
