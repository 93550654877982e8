/**
 * Field slot storing one SceneNode: apply stores what resolveLink returns for a non-null field,
 * and setChild accepts only a SceneNode or null, otherwise the cast throws ClassCastException.
 */
public final class SingleLinkNode extends BaseNode {
    private SceneNode target;

    public SingleLinkNode(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public final void apply(Field field) {
        if (field != null) {
            this.target = (SceneNode)this.resolveLink((SceneNode2)field);
        }

    }

    public final VisualElement getChild() {
        return this.target;
    }

    public final void bind(Visitor source) {
    }

    public final void setChild(VisualElement target) {
        this.target = (SceneNode) target;
    }
}
