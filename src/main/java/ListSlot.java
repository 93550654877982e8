/**
 * Holder node that keeps one element typed as Parent: apply and setChild store the value cast to
 * Parent, so any other type throws ClassCastException. getChild returns the element and bind does
 * nothing.
 */
public final class ListSlot extends BaseNode
{
  private Parent target;

  public ListSlot(VisualElement owner,int index, int classId , int level, String name)
  {
    super(owner, index, classId, level, name);
  }

  public final void apply(Field field)
  {
    this.target = (Parent) resolveLink((SceneNode2) field);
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
    this.target = (Parent) element;
  }
}
