import java.util.Vector;

/**
 * An MF value field; its items are detached single-value fields. Edit modes: 0 at the index,
 * 2 the first item, 3 the last.
 */
public abstract class ListComponentBase extends Component2 {
    protected final Vector items = new Vector();

    public ListComponentBase(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    public abstract Component2 createItem(Field field);

    /**
     * Replaces all items; a null field leaves the list empty.
     */
    public void apply(Field field) {
        ItemList list = (ItemList) field;
        items.removeAllElements();
        if (list != null) {
            for (int i = 0; i < list.getItemCount(); i++) {
                items.addElement(createItem(list.getItem(i)));
            }
        }
    }

    /** The item the mode names, or -1 if there is none (an insert may name the end). */
    static int position(Vector items, int mode, int index, boolean inserting) {
        // When inserting, size() itself is allowed, one past the last item.
        int last = inserting ? items.size() : items.size() - 1;
        // Modes other than 0, 2 and 3 give -1. E.g. with 3 items, mode 3 gives 2 for an edit and 3
        // for an insert.
        int at = mode == 0 ? index : mode == 2 ? 0 : mode == 3 ? last : -1;
        // On an empty list, only an insert finds a position: last is -1 otherwise.
        return at >= 0 && at <= last ? at : -1;
    }

    public void onDelete(int mode, int index) {
        int at = position(items, mode, index, false);
        if (at >= 0) {
            items.removeElementAt(at);
        }
    }

    public void onInsert(int mode, int index, Field field) {
        int at = position(items, mode, index, true);
        if (at >= 0) {
            // The item is made only for a valid position; any other edit changes nothing.
            items.insertElementAt(createItem(field), at);
        }
    }

    public void onReplace(int mode, int index, Field field) {
        int at = position(items, mode, index, false);
        if (at >= 0) {
            items.setElementAt(createItem(field), at);
        }
    }
}
