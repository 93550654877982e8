/**
 * A link slot whose child is a ShapeCollection. apply goes through resolveLink, so a null or
 * reference link clears the transform, and a child of another type throws.
 */
public final class TransformNode extends BaseNode {
    private ShapeCollection transform;

    public TransformNode(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        transform = (ShapeCollection)resolveLink((SceneNode2)newNode);
    }

    public final VisualElement getChild() {
        return transform;
    }

    public final void bind(Visitor newNode) {
        // do nothing...
    }

    public final void setChild(VisualElement entry) {
        transform = (ShapeCollection)entry;
    }
}
