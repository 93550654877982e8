/**
 * Adds nothing to VisualElement and serves as the shared type for slot values.
 */
public abstract class CompositeBase extends VisualElement {
}
