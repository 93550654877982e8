/**
 * Holds one sprite layer as this node's child. apply resolves the scene-node field's link through
 * resolveLink and casts it to SpriteBase. getLayer and getChild return the layer, setChild
 * replaces it, and bind does nothing.
 */
public final class LayerItem extends BaseNode {
    private SpriteBase layer;

    public LayerItem(VisualElement el, int x, int y, int type, String name) { super(el, x, y, type, name); }

    public final void apply(Field field) { layer = (SpriteBase) resolveLink((SceneNode2) field); }
    public final SpriteBase getLayer() { return layer; }

    @Override
    public final VisualElement getChild() { return layer; }
    @Override
    public final void bind(Visitor source) {}

    public final void setChild(VisualElement newValue) { layer = (SpriteBase) newValue; }
}
