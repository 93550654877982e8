/**
 * A link slot whose child is an AbstractShapeLayer. apply goes through resolveLink, so a null or
 * reference link clears the path, and a child of another type throws.
 */
public final class PathNode extends BaseNode {
    private AbstractShapeLayer path;

    public PathNode(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        path = (AbstractShapeLayer)resolveLink((SceneNode2)newNode);
    }

    public final AbstractShapeLayer getPath() {
        return path;
    }

    public final VisualElement getChild() {
        return path;
    }

    public final void bind(Visitor newNode) {
        // do nothing...
    }

    public final void setChild(VisualElement entry) {
        path = (AbstractShapeLayer)entry;
    }
}
