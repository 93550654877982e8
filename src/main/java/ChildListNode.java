/*
 * Child-list slot that keeps TargetHolder entries in a Vector. apply rebuilds the whole list from
 * a scene item list, insertChild adds one entry and propagates the change, and removeChild drops
 * one entry without propagating. getItems hands out the live vector, which GroupNode2 enumerates.
 */
import java.util.Vector;

public final class ChildListNode extends ListNode {
    private final Vector children = new Vector();

    public ChildListNode(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    /**
     * Builds a TargetHolder for one scene node but does not add it to children; callers insert it
     * themselves.
     */
    public final Component2 createItem(Field field) {
        SceneNode2 node = (SceneNode2)field;
        TargetHolder holder = new TargetHolder(this);
        holder.apply(node);
        return holder;
    }

    /**
     * Vector.removeElement drops the first element equal to node; a node that is not in the list
     * leaves it unchanged.
     */
    public final void removeChild(BaseNode node) {
        this.children.removeElement(node);
    }

    public final void apply(Field field) {
        ItemList list = (ItemList)field;
        // Clearing first means a null list leaves the slot empty rather than keeping the old
        // children.
        this.children.removeAllElements();
        if (list != null) {
            int count = list.getItemCount();

            for(int i = 0; i < count; ++i) {
                SceneNode2 node = (SceneNode2)list.getItem(i);
                TargetHolder holder = new TargetHolder(this);
                holder.apply(node);
                this.children.addElement(holder);
            }

        }
    }

    public final Vector getItems() {
        return this.children;
    }

    /**
     * Position 0 inserts at index, 2 at the front and 3 at the end; any other code returns without
     * inserting or propagating. Position 0 with an index above the current size throws
     * ArrayIndexOutOfBoundsException from Vector.insertElementAt.
     */
    public final void insertChild(int position, int index, TargetHolder holder) {
        switch(position) {
            case 0:
                this.children.insertElementAt(holder, index);
                break;
            case 2:
                this.children.insertElementAt(holder, 0);
                break;
            case 3:
                this.children.addElement(holder);
                break;
            default:
                return;
        }

        this.propagate(SceneManager.nextSequence(), null);
    }

    public final void bind(Visitor source) {
    }
}
