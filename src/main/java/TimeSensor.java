/**
 * TimeSensor: from startTime on, each frame sends the fraction of the current cycle, the time,
 * and isActive/cycleTime when those change; it stops at stopTime, or after one cycle unless it
 * loops. Times are relative to the node's own time base (see VisualElement.getDelta).
 */
public final class TimeSensor extends VisualElement implements Dispatchable, Processable {
    public final FloatTrack cycleInterval = new FloatTrack(this, 0, 0, 0, null, 1.0);
    public final ToggleNode enabled = new ToggleNode(this, 1, 1, 1, null, true);
    public final ToggleNode loop = new ToggleNode(this, 2, 2, 2, null);
    public final FloatTrack startTime = new FloatTrack(this, 3, 3, 3, null);
    public final FloatTrack stopTime = new FloatTrack(this, 4, 4, 4, null);
    public final FloatTrack cycleTime = new FloatTrack(this, -1, -1, 5, null);
    public final FloatSlot fraction = new FloatSlot(this, -1, -1, 6, null);
    public final ToggleNode isActive = new ToggleNode(this, -1, -1, 7, null);
    public final FloatTrack time = new FloatTrack(this, -1, -1, 8, null);
    /**
     * The number of the cycle last reported. It is -1 after activation, so the first frame sends
     * cycleTime.
     */
    private long cycle;

    public final boolean handleEvent(int index, Component2 event) {
        return true;
    }

    public final void updateTime(double now) {
        double t = getDelta(now);
        double start = startTime.getValue();
        double stop = stopTime.getValue();
        double interval = cycleInterval.getValue();
        // the end of the run: stopTime when it lies after startTime, and the first cycle's end
        // when the sensor does not loop
        double end = Double.MAX_VALUE;
        // A stopTime at or before startTime is ignored.
        if (stop > start) {
            end = stop;
        }
        if (!loop.isEnabled()) {
            end = Math.min(end, start + interval);
        }
        // A zero or negative interval never runs, which also keeps the division below from
        // dividing by zero.
        boolean running = enabled.isEnabled() && interval > 0 && t >= start && t < end;
        // An inactive sensor that stays inactive sends nothing.
        if (!running && !isActive.isEnabled()) {
            return;
        }
        int sequence = SceneManager.nextSequence();
        if (running && !isActive.isEnabled()) {
            isActive.setEnabled(true);
            isActive.propagate(sequence, null);
            cycle = -1;
        }
        // If the sensor is disabled while active, running is false, so no fraction is sent and
        // only isActive goes false.
        if (enabled.isEnabled()) {
            // on the last frame the fraction is the one at the end (1 for a whole cycle)
            double f = ((running ? t : end) - start) / interval;
            long n = (long) Math.floor(f);
            f -= n;
            // A stopTime in the middle of a cycle keeps its partial fraction, and f=0 there is not
            // changed.
            if (!running && f == 0) {
                f = 1;
            }
            // cycleTime goes out whenever the cycle number changes, including on the first running
            // frame.
            if (running && n != cycle) {
                cycle = n;
                // cycleTime and time carry now, not the relative t.
                cycleTime.setValue(now);
                cycleTime.propagate(sequence, null);
            }
            fraction.setValue((float) f);
            fraction.propagate(sequence, null);
            time.setValue(now);
            time.propagate(sequence, null);
        }
        if (!running) {
            isActive.setEnabled(false);
            isActive.propagate(sequence, null);
        }
    }

    public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long timestamp, ChildContainer container, ItemHandle globalComp) {
        super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, timestamp, container, globalComp);
        if ((pass & 0x20) != 0) {
            dispatcher.dispatch(this, 32, flags, handle, context, hasBox, container, globalComp);
        }
    }
}
