/**
 * Node that holds one Dispatchable target, set directly by setChild or resolved from a field
 * through resolveLink in apply. getChild returns it cast to VisualElement, and bind does nothing.
 */
public final class TargetHolder extends BaseNode {
  private Dispatchable target;
  
  public TargetHolder(ListNode list) {
    super(list);
  }
  
  public TargetHolder(VisualElement parent, int x, int view, int order, String value) {
    super(parent, x, view, order, value);
  }

  public final void apply(Field field) {
    this.target = (Dispatchable)this.resolveLink((SceneNode2)field);
  }

  public final VisualElement getChild() {
    return (VisualElement)this.target;
  }

  public final void bind(Visitor visitor) {
  }

  public final void setChild(VisualElement element) {
    this.target = (Dispatchable)element;
  }

}
