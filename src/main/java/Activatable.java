/**
 * A sensor node that makes its group the pointer target while it is enabled.
 */
public abstract class Activatable extends VisualElement implements Transformable {
}
