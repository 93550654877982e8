/**
 * MFFloat field; its items are FloatSlot entries.
 */
public final class KeyframeTrack extends ListComponentBase {

    public KeyframeTrack(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public final Component2 createItem(Field field) {
        // Each item is a detached FloatSlot: no owner, -1 indices, holding the field's value.
        return new FloatSlot(null, -1, -1, -1, null, ((FloatAttribute) field).getValue());
    }

    public final FloatSource[] getKeyArray() {
        FloatSource[] keys = new FloatSource[items.size()];
        // copyInto throws ArrayStoreException if an item is not a FloatSource.
        items.copyInto(keys);
        return keys;
    }

    public final float[] getValues() {
        float[] values = new float[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((FloatSlot) items.elementAt(i)).getValue();
        }
        return values;
    }

    public final void setValues(float[] values) {
        // Replaces every item; an empty array leaves the track empty.
        items.removeAllElements();
        for (int i = 0; i < values.length; i++) {
            items.addElement(new FloatSlot(null, -1, -1, -1, null, values[i]));
        }
    }

    /**
     * The source must be another KeyframeTrack; its values are copied.
     */
    public final void bind(Visitor source) {
        setValues(((KeyframeTrack) source).getValues());
    }
}
