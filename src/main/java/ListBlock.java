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
     * Same position codes as ItemListNode.insertItem; an unknown code changes nothing.
     */
    public final void insert(int position, int index, ChildEntry entry) {
        switch (position) {
        case 0:
            items.insertElementAt(entry, index);
            break;
        case 2:
            items.insertElementAt(entry, 0);
            break;
        case 3:
            items.addElement(entry);
            break;
        default:
            return;
        }
        propagate(SceneManager.nextSequence(), null);
    }

    public final void bind(Visitor source) {
    }
}
