/**
 * Abstract VisualElement subtype with no members of its own; ShapeLayerGroup extends it.
 */
public abstract class AbstractShapeLayer extends VisualElement {
}
