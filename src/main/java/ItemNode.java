/**
 * A link slot whose child is a Selectable, also offered to visitors as a SelectableSource. apply
 * goes through resolveLink, so a null or reference link clears the shape.
 */
public final class ItemNode extends BaseNode implements SelectableSource {
    private Selectable shape;

    /**
     * Sets the shape directly, with no owner and no link, and keeps the list so that deactivate
     * can remove the node from it.
     */
    public ItemNode(ListNode parent, Selectable shape) {
        super(parent);
        this.shape = shape;
    }

    public ItemNode(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        shape = (Selectable)resolveLink((SceneNode2)newNode);
    }

    public final Selectable getShape() {
        return shape;
    }

    public final Selectable getLinkedShape() {
        return shape;
    }

    public final VisualElement getChild() {
        return (VisualElement)shape;
    }

    public final void bind(Visitor newNode) {
        // do nothing...
    }

    public final void setChild(VisualElement entry) {
        shape = (Selectable)entry;
    }
}
