/**
 * PositionInterpolator2D: set_fraction gives the point between the two keys around it.
 */
public final class PositionInterpolator2D extends VisualElement implements Dispatchable, Processable {
    public final FloatSlot input = new FloatSlot(this, -1, 0, -1, null);
    public final KeyframeTrack keys = new KeyframeTrack(this, 0, 1, 0, null);
    public final PointList keyValues = new PointList(this, 1, 2, 1, null);
    public final FloatPoint2 output = new FloatPoint2(this, -1, -1, 2, null);

    /**
     * Clamps to the first point before the first key and to the last from the last key on; keys
     * must rise and must not be empty.
     */
    public final boolean handleEvent(int index, Component2 event) {
        // Only event kind 0 sets an output. Other kinds change nothing and are still reported as
        // handled.
        switch (event.getKind()) {
        case 0:
            // one point per key: the single row of mo's interpolation
            output.setCoords(mo.interpolatePoints(input.getValue(), keys.getKeyArray(), keyValues.getPointArray())[0]);
            // The incoming index is passed on, so the output joins the same cascade.
            output.propagate(index, null);
        }
        return true;
    }
}
