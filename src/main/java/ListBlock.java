import java.util.Vector;

/**
 * MFNode field holding the ChildEntry children of Group, OrderedGroup, Anchor and the like.
 */
public final class ListBlock extends ListNode {
    private final Vector items = new Vector();

    public ListBlock(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public final Component2 createItem(Field field) {
        ChildEntry entry = new ChildEntry(this);
        entry.apply(field);
        return entry;
    }

    /**
     * Replaces all children; a null field leaves the list empty.
     */
    public final void apply(Field field) {
        // A field that is not an ItemList fails this cast.
        ItemList list = (ItemList) field;
        items.removeAllElements();
        if (list != null) {
            for (int i = 0; i < list.getItemCount(); i++) {
                items.addElement(createItem(list.getItem(i)));
            }
        }
    }

    public final Vector getItems() {
        return items;
    }

    /**
     * Same position codes as ItemListNode.insertItem; an unknown code or an index past the end
     * changes nothing.
     */
    public final void insert(int position, int index, ChildEntry entry) {
        // An insert may name one past the last child, so mode 3 appends.
        int at = ListComponentBase.position(items, position, index, true);
        if (at < 0) {
            return;
        }
        items.insertElementAt(entry, at);
        // Only an insert that happened is propagated, under a fresh sequence number.
        propagate(SceneManager.nextSequence(), null);
    }

    /**
     * Binding from another field leaves the children unchanged.
     */
    public final void bind(Visitor source) {
    }
}
