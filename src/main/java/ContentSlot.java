/**
 * Holder node that keeps one linked element: apply resolves the field's link and stores it cast to
 * Bindable, setChild replaces it, getChild returns it, and bind does nothing.
 */
public final class ContentSlot extends BaseNode
{
  private Bindable target;

  public ContentSlot(ListNode listNode)
  {
    super(listNode);
  }

  public final void apply(Field field)
  {
    this.target = (Bindable) resolveLink((SceneNode2) field);
  }

  public final VisualElement getChild()
  {
    return (VisualElement) this.target;
  }

  public final void bind(Visitor visitor)
  {
  }

  public final void setChild(VisualElement element)
  {
    this.target = (Bindable) element;
  }
}
