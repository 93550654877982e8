/**
 * Field slot holding one visual element; apply passes a non-null field to resolveLink, and
 * setChild sets the element directly.
 */
public final class LinkNode2 extends BaseNode {
    private VisualElement target;

    public LinkNode2(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public final void apply(Field field) {
        if (field != null) {
            this.resolveLink((SceneNode2)field);
        }

    }

    public final VisualElement getChild() {
        return this.target;
    }

    public final void bind(Visitor source) {
    }

    public final void setChild(VisualElement target) {
        this.target = target;
    }
}
