/**
 * A link slot whose child is a CompositeBase. apply goes through resolveLink, so a null or
 * reference link clears the container, and a child of another type throws ClassCastException.
 */
public final class NumSlot extends BaseNode {
    private CompositeBase container;

    public NumSlot(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        container = (CompositeBase)resolveLink((SceneNode2)newNode);
    }

    public final CompositeBase getContainer() {
        return container;
    }

    public final VisualElement getChild() {
        return container;
    }

    public final void bind(Visitor newNode) {
        // do nothing...
    }
    
    public final void setChild(VisualElement entry) {
        container = (CompositeBase)entry;
    }
}
