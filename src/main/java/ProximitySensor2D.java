/**
 * ProximitySensor2D: active while the pointer is inside the box of the given center and size,
 * reporting the position there and the times of entering and leaving.
 */
public final class ProximitySensor2D extends Activatable implements Dispatchable, Processable {
    public final FloatPoint2 center = new FloatPoint2(this, 0, 0, 0, null);
    public final FloatPoint2 size = new FloatPoint2(this, 1, 1, 1, null);
    public final ToggleNode enabled = new ToggleNode(this, 2, 2, 2, null, true);
    public final ToggleNode isActive = new ToggleNode(this, -1, -1, 3, null);
    public final FloatPoint2 position = new FloatPoint2(this, -1, -1, 4, null);
    public final FloatSlot orientation = new FloatSlot(this, -1, -1, 5, null);
    public final FloatTrack enterTime = new FloatTrack(this, -1, -1, 6, null);
    public final FloatTrack exitTime = new FloatTrack(this, -1, -1, 7, null);
    // the media time of the last frame
    private double now;

    public final boolean handleEvent(int index, Component2 event) {
        return true;
    }

    public final boolean isEnabled() {
        return enabled.isEnabled();
    }

    public final void armDrag() {
    }

    public final void disarmDrag() {
        // Disarming counts as leaving, so an active sensor sends isActive false and exitTime.
        setInside(false);
    }

    public final void beginDrag() {
    }

    public final void endDrag() {
    }

    public final void update(float x, float y, float u, float v) {
        float[] c = center.getCoords();
        float[] s = size.getCoords();
        // The edges count as inside. For example, center (0,0) and size (2,4) accept x in [-1,1]
        // and y in [-2,2]. A disabled sensor is always outside, which deactivates it.
        setInside(isEnabled() && Math.abs(x - c[0]) <= s[0] / 2 && Math.abs(y - c[1]) <= s[1] / 2);
        // This runs after setInside, so the point of entry is already reported. Nothing is
        // reported while outside.
        if (isActive.isEnabled()) {
            position.setXY(x, y);
            position.propagate(SceneManager.nextSequence(), null);
        }
    }

    private final void setInside(boolean inside) {
        // Only a change of state sends events. Repeating the same state sends nothing.
        if (inside == isActive.isEnabled()) {
            return;
        }
        // isActive and its time stamp share one sequence number.
        int sequence = SceneManager.nextSequence();
        isActive.setEnabled(inside);
        isActive.propagate(sequence, null);
        FloatTrack stamp = inside ? enterTime : exitTime;
        // The stamp is the time of the last updateTime, 0 before the first one.
        stamp.setValue(now);
        stamp.propagate(sequence, null);
    }

    public final void updateTime(double time) {
        now = time;
    }

    public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long timestamp, ChildContainer container, ItemHandle globalComp) {
        super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, timestamp, container, globalComp);
        if ((pass & 0x20) != 0) {
            dispatcher.dispatch(this, 32, flags, handle, context, hasBox, container, globalComp);
        }
    }
}
