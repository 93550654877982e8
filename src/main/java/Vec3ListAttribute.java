/*
 * List attribute whose inherited items vector holds Vec3Attribute objects with no owner and -1
 * positions. apply rebuilds the list from a scene item list of points, bind from another
 * Vec3ListSource, and setAll from rows of floats. Each of these clears the vector first, so the
 * old items are dropped, and each new item copies three values into its own array instead of
 * sharing the source's.
 */
import java.util.Vector;

public final class Vec3ListAttribute extends ListComponentBase implements Vec3ListSource {

    public Vec3ListAttribute(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    /**
     * Builds a detached item from one point field without adding it to items.
     */
    public final Component2 createItem(Field field) {
        Point3Attribute point = (Point3Attribute)field;
        float[] values = new float[3];
        point.toArray(values);
        Vec3Attribute item = new Vec3Attribute(null, -1, -1, -1, null);
        item.setValuesArray(values);
        return item;
    }

    public final void apply(Field field) {
        ItemList list = (ItemList)field;
        this.items.removeAllElements();
        // A null list leaves items empty, because the vector was already cleared.
        if (list != null) {
            int count = list.getItemCount();

            for(int i = 0; i < count; ++i) {
                Point3Attribute point = (Point3Attribute)list.getItem(i);
                Vec3Attribute item = new Vec3Attribute(null, -1, -1, -1, null);
                float[] values = new float[3];
                point.toArray(values);
                item.setValuesArray(values);
                this.items.addElement(item);
            }

        }
    }

    /**
     * Returns a new array over the same item objects, so changing an item's values changes the
     * list.
     */
    public final Vec3Source[] toArray() {
        Vec3Attribute[] result = new Vec3Attribute[this.items.size()];
        this.items.copyInto(result);
        return result;
    }

    public final Vector getItems() {
        return this.items;
    }

    /**
     * Each row must hold at least three floats, or the constructor's copy throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setAll(float[][] values) {
        this.items.removeAllElements();

        for(int i = 0; i < values.length; ++i) {
            this.items.addElement(new Vec3Attribute(null, -1, -1, -1, null, values[i]));
        }

    }

    public final void bind(Visitor source) {
        this.items.removeAllElements();
        Vec3Source[] sources = ((Vec3ListSource)source).toArray();

        for(int i = 0; i < sources.length; ++i) {
            Vec3Attribute item = new Vec3Attribute(null, -1, -1, -1, null);
            item.setValuesArray(sources[i].getValues());
            this.items.addElement(item);
        }

    }
}
