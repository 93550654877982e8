/**
 * A link slot whose child is a SimpleLayerGroup, read by ElementState as the line paint.
 */
public final class PaintNode extends BaseNode {
    private SimpleLayerGroup paint;

    public PaintNode(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        // Unlike the sibling slots, a null link keeps the previous paint; only a reference link
        // clears it.
        if (newNode != null) {
            paint = (SimpleLayerGroup)resolveLink((SceneNode2)newNode);
        }
    }

    public final SimpleLayerGroup getPaint() {
        return paint;
    }

    public final VisualElement getChild() {
        return paint;
    }

    public final void bind(Visitor newNode) {
        // do nothing
    }

    public final void setChild(VisualElement entry) {
        paint = (SimpleLayerGroup)entry;
    }
}
