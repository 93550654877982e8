import java.util.Hashtable;

/**
 * A grouping node: child nodes are linked into the list at its children field.
 */
public class IndexedSlot extends SceneNode2
{
    private int childIndex;

    public IndexedSlot(int type, Field[] defaults, int childIndex) {
        super(type, defaults);
        this.childIndex = childIndex;
    }

    public IndexedSlot(int type, Field[] defaults, int childIndex, int id, SessionHeader ctx, Hashtable table) {
        super(type, defaults, id, ctx, table);
        this.childIndex = childIndex;
    }

    public final int getChildIndex() {
        return childIndex;
    }

    /** Inserts a child at a position of the children list. */
    public final void link(SceneNode2 child, int pos) {
        // The list is created on the first link, so the appending overload below counts a missing
        // list as empty and inserts at 0.
        if (fields[childIndex] == null) {
            fields[childIndex] = new ItemList();
        }
        ((ItemList) fields[childIndex]).insertItem(child, pos);
        // The parent is set only after the insert, with the value BitCodec.fieldNdt gives for the
        // children field.
        child.setParent(this, BitCodec.fieldNdt(getMask(), childIndex));
    }

    /** Appends a child. */
    public final void link(SceneNode2 child) {
        link(child, fields[childIndex] == null ? 0 : ((ItemList) fields[childIndex]).getItemCount());
    }

    public final void add(SceneNode2 child) {
        link(child);
    }
}
