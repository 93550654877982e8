/**
 * Empty abstract base shared by the sprite and sensor classes.
 */
public abstract class SpriteBase extends VisualElement {
}
