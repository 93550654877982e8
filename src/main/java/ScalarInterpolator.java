/**
 * ScalarInterpolator: set_fraction gives the value between the two keys around it.
 */
public final class ScalarInterpolator extends VisualElement implements Dispatchable, Processable {
    public final FloatSlot input = new FloatSlot(this, -1, 0, -1, null);
    public final KeyframeTrack keys = new KeyframeTrack(this, 0, 1, 0, null);
    public final KeyframeTrack keyValues = new KeyframeTrack(this, 1, 2, 1, null);
    public final FloatSlot output = new FloatSlot(this, -1, -1, 2, null);

    /**
     * Clamps to the first value before the first key and to the last from the last key on; keys
     * must rise and must not be empty.
     */
    public final boolean handleEvent(int index, Component2 event) {
        switch (event.getKind()) {
        case 0:
            float time = input.getValue();
            FloatSource[] key = keys.getKeyArray();
            float[] values = keyValues.getValues();
            // A time at or after the last key falls through the loop and keeps the last value.
            float result = values[key.length - 1];
            // An empty key array throws here.
            if (time <= key[0].getValue()) {
                result = values[0];
            } else {
                for (int k = 1; k < key.length; k++) {
                    // The first key above the time ends the segment, so the pair used is key[k-1]
                    // <= time < key[k] when the keys rise.
                    if (time < key[k].getValue()) {
                        result = mo.lerp(time, key[k - 1].getValue(), key[k].getValue(), values[k - 1], values[k]);
                        break;
                    }
                }
            }
            output.setValue(result);
            output.propagate(index, null);
        }
        return true;
    }
}
