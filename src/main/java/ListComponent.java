import java.util.Vector;

/**
 * MFURL field; its items are ShapeNode entries.
 */
public final class ListComponent extends ListComponentBase {

    public ListComponent(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public final Component2 createItem(Field field) {
        // A detached url item: no owner and -1 indices.
        ShapeNode node = new ShapeNode(null, -1, -1, -1, null, null);
        node.apply(field);
        return node;
    }

    public final Vector getItems() {
        return items;
    }

    /**
     * The source must be another ListComponent; each url is copied.
     */
    public final void bind(Visitor source) {
        // Cleared first, so a bind replaces the urls. Each url becomes its own ShapeNode, not one
        // shared with the source.
        items.removeAllElements();
        Vector urls = ((ListComponent) source).getItems();
        for (int i = 0; i < urls.size(); i++) {
            ShapeNode node = new ShapeNode(null, -1, -1, -1, null, null);
            node.bind((ShapeNode) urls.elementAt(i));
            items.addElement(node);
        }
    }
}
