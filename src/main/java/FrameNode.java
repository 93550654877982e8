/**
 * A link slot whose child is a LayeredRoot. apply goes through resolveLink, so a null or reference
 * link clears the frame, and a child of another type throws ClassCastException.
 */
public final class FrameNode extends BaseNode {
    private LayeredRoot frame;

    public FrameNode(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        frame = (LayeredRoot)resolveLink((SceneNode2)newNode);
    }

    public final LayeredRoot getFrame() {
        return frame;
    }
    
    public final VisualElement getChild() {
        return frame;
    }

    public final void bind(Visitor newNode) {
        // do nothing...
    }

    public final void setChild(VisualElement entry) {
        frame = (LayeredRoot)entry;
    }
}
