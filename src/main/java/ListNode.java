import java.util.Vector;

/**
 * An MFNode field; its items are BaseNode holders. Edit modes as in ListComponentBase.
 */
public abstract class ListNode extends Component2 {

    public ListNode(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    public abstract Vector getItems();

    public abstract Component2 createItem(Field field);

    public void removeChild(BaseNode node) {
        // Removes only the first equal entry; if none matches, the list is unchanged.
        getItems().removeElement(node);
    }

    public final Vector getClips() {
        return getItems();
    }

    public final BaseNode getChild(int mode, int index) {
        int at = ListComponentBase.position(getItems(), mode, index, false);
        return at >= 0 ? (BaseNode) getItems().elementAt(at) : null;
    }

    public final BaseNode insertNewChild(int mode, int index, Field field) {
        // The node is made and returned even when the position is invalid and it is not put in the
        // list.
        BaseNode node = (BaseNode) createItem(field);
        int at = ListComponentBase.position(getItems(), mode, index, true);
        if (at >= 0) {
            getItems().insertElementAt(node, at);
        }
        return node;
    }

    public final BaseNode replaceWithNewChild(int mode, int index, Field field) {
        // As with insertNewChild, the node is returned whether or not it replaced anything.
        BaseNode node = (BaseNode) createItem(field);
        int at = ListComponentBase.position(getItems(), mode, index, false);
        if (at >= 0) {
            getItems().setElementAt(node, at);
        }
        return node;
    }

    public void onDelete(int mode, int index) {
        // An invalid position gives null, so only a null entry, if any, is removed.
        removeChild(getChild(mode, index));
    }
}
