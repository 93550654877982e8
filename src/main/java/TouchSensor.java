/**
 * TouchSensor: reports the pointer over its sibling geometry (isOver, hitPoint_changed) and a
 * press on it (isActive); releasing while still over it sends touchTime.
 */
public final class TouchSensor extends Activatable implements Dispatchable, Processable {
    public final ToggleNode enabled = new ToggleNode(this, 0, 0, 0, null, true);
    public final Vec3Attribute hitNormal = new Vec3Attribute(this, -1, -1, 1, null);
    public final Vec3Attribute hitPoint = new Vec3Attribute(this, -1, -1, 2, null);
    public final FloatPoint2 hitTexCoord = new FloatPoint2(this, -1, -1, 3, null);
    public final ToggleNode isActive = new ToggleNode(this, -1, -1, 4, null);
    public final ToggleNode isOver = new ToggleNode(this, -1, -1, 5, null);
    public final FloatTrack touchTime = new FloatTrack(this, -1, -1, 6, null);
    // the media time of the last frame
    private double now;

    /**
     * Events reaching this sensor are accepted with no further action.
     */
    public final boolean handleEvent(int index, Component2 event) {
        return true;
    }

    public final boolean isEnabled() {
        return enabled.isEnabled();
    }

    /**
     * Hover starts only while enabled, but disarmDrag always clears it, so a sensor disabled
     * during a hover still reports the pointer leaving.
     */
    public final void armDrag() {
        if (isEnabled()) {
            send(isOver, true);
        }
    }

    public final void disarmDrag() {
        send(isOver, false);
    }

    public final void beginDrag() {
        if (isEnabled()) {
            send(isActive, true);
        }
    }

    /**
     * Only a press that raised isActive ends here. touchTime is sent only if the pointer is still
     * over the geometry at release, stamped with the time from the last updateTime.
     */
    public final void endDrag() {
        if (!isActive.isEnabled()) {
            return;
        }
        send(isActive, false);
        if (isOver.isEnabled()) {
            touchTime.setValue(now);
            touchTime.propagate(SceneManager.nextSequence(), null);
        }
    }

    /**
     * hitPoint goes out only while hovering, and its z is always 0.
     */
    public final void update(float x, float y, float u, float v) {
        if (isOver.isEnabled()) {
            hitPoint.setValues(x, y, 0);
            hitPoint.propagate(SceneManager.nextSequence(), null);
        }
    }

    /**
     * Propagates only on a change, so repeated arm or press calls send no duplicate events.
     */
    private final void send(ToggleNode field, boolean value) {
        if (field.isEnabled() != value) {
            field.setEnabled(value);
            field.propagate(SceneManager.nextSequence(), null);
        }
    }

    public final void updateTime(double time) {
        now = time;
    }

    public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long timestamp, ChildContainer container, ItemHandle globalComp) {
        super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, timestamp, container, globalComp);
        // The sensor registers with the dispatcher only on passes with bit 0x20 set, after the
        // superclass update.
        if ((pass & 0x20) != 0) {
            dispatcher.dispatch(this, 32, flags, handle, context, hasBox, container, globalComp);
        }
    }
}
