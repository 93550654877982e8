/*
 * List slot that keeps ItemNode entries in a Vector. apply builds them from a scene item list,
 * bind from another selectable list source, and insertItem adds a single entry and propagates the
 * change. toArray returns a fresh array over the same entry objects.
 */
import java.util.Vector;

public final class ItemListNode extends ListNode implements SelectableListSource {
    private final Vector items = new Vector();

    public ItemListNode(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    /**
     * Builds an ItemNode from one scene node without adding it to the list.
     */
    public final Component2 createItem(Field field) {
        SceneNode2 node = (SceneNode2)field;
        ItemNode item = new ItemNode(this, null);
        item.apply(node);
        return item;
    }

    public final void apply(Field field) {
        ItemList list = (ItemList)field;
        // The old items are dropped first, so a null list leaves the slot empty.
        this.items.removeAllElements();
        if (list != null) {
            int count = list.getItemCount();

            for(int i = 0; i < count; ++i) {
                SceneNode2 node = (SceneNode2)list.getItem(i);
                ItemNode item = new ItemNode(this, null);
                item.apply(node);
                this.items.addElement(item);
            }

        }
    }

    public final SelectableSource[] toArray() {
        SelectableSource[] result = new SelectableSource[this.items.size()];
        this.items.copyInto(result);
        return result;
    }

    public final Vector getItems() {
        return this.items;
    }

    /**
     * Position 0 inserts at index, 2 at the front and 3 at the end; any other code returns without
     * inserting or propagating.
     */
    public final void insertItem(int position, int index, ItemNode item) {
        switch(position) {
            case 0:
                this.items.insertElementAt(item, index);
                break;
            case 2:
                this.items.insertElementAt(item, 0);
                break;
            case 3:
                this.items.addElement(item);
                break;
            default:
                return;
        }

        this.propagate(SceneManager.nextSequence(), null);
    }

    /**
     * Each new entry is built from the source item's shape alone, through the ItemNode constructor
     * rather than apply.
     */
    public final void bind(Visitor source) {
        this.items.removeAllElements();
        SelectableSource[] sources = ((SelectableListSource)source).toArray();

        for(int i = 0; i < sources.length; ++i) {
            SelectableSource item = sources[i];
            this.items.addElement(new ItemNode(this, item.getShape()));
        }

    }
}
