/*
 * Four-float list attribute, rebuilt by apply from a scene item list of vectors, by bind from
 * another Vec4ListSource, and by setAll from rows of floats. Each of these clears items first, so
 * earlier entries are dropped, and each new entry copies four values into its own array instead of
 * sharing the source's. toArray and getItems give access to the same entry objects.
 */
import java.util.Vector;

/**
 * List of detached Vec4Attribute items, with no owner and index -1.
 */
public final class Vec4ListAttribute extends ListComponentBase implements Vec4ListSource {

    public Vec4ListAttribute(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    /**
     * Builds one detached item from a vector field without adding it to items.
     */
    public final Component2 createItem(Field field) {
        Vector4Attribute vector = (Vector4Attribute)field;
        Vec4Attribute item = new Vec4Attribute(null, -1, -1, -1, null);
        float[] values = new float[4];
        vector.toArray(values);
        item.setValues(values);
        return item;
    }

    public final void apply(Field field) {
        ItemList list = (ItemList)field;
        this.items.removeAllElements();
        // A null list leaves items empty, because the vector was already cleared.
        if (list != null) {
            int count = list.getItemCount();

            for(int i = 0; i < count; ++i) {
                Vector4Attribute vector = (Vector4Attribute)list.getItem(i);
                Vec4Attribute item = new Vec4Attribute(null, -1, -1, -1, null);
                float[] values = new float[4];
                vector.toArray(values);
                item.setValues(values);
                this.items.addElement(item);
            }

        }
    }

    /**
     * Returns a new array over the same item objects, so changing an item's values changes the
     * list.
     */
    public final Vec4Source[] toArray() {
        Vec4Attribute[] result = new Vec4Attribute[this.items.size()];
        this.items.copyInto(result);
        return result;
    }

    public final Vector getItems() {
        return this.items;
    }

    /**
     * Each row must hold at least four floats, or the constructor's copy throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setAll(float[][] values) {
        this.items.removeAllElements();

        for(int i = 0; i < values.length; ++i) {
            this.items.addElement(new Vec4Attribute(null, -1, -1, -1, null, values[i]));
        }

    }

    public final void bind(Visitor source) {
        this.items.removeAllElements();
        Vec4Source[] sources = ((Vec4ListSource)source).toArray();

        for(int i = 0; i < sources.length; ++i) {
            Vec4Attribute item = new Vec4Attribute(null, -1, -1, -1, null);
            item.setValues(sources[i].getValues());
            this.items.addElement(item);
        }

    }
}
