/**
 * Link slot that keeps the resolved SceneNode target.
 */
public final class SingleLinkNode extends BaseNode {
    private SceneNode target;

    public SingleLinkNode(VisualElement owner, int index, int slot, int id, String name) {
        super(owner, index, slot, id, name);
    }

    public final void apply(Field field) {
        // A null field keeps the previous target.
        if (field != null) {
            this.target = (SceneNode)this.resolve((SceneNode2)field);
        }

    }

    public final VisualElement getTarget() {
        return this.target;
    }

    public final void bind(Visitor source) {
    }

    public final void setTarget(VisualElement target) {
        this.target = (SceneNode) target;
    }
}
