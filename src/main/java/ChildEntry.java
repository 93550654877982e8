/**
 * Holds one child element. apply resolves a field's link into the target, setChild stores an
 * element directly, and getChild casts the target back to a VisualElement. bind does nothing.
 */
public final class ChildEntry extends BaseNode
{
  private Processable target;

  public ChildEntry(ListNode list)
  {
    super(list);
  }

  public ChildEntry(VisualElement owner, int x, int y, int z, String name)
  {
    super(owner, x, y, z, name);
  }

  public final void apply(Field field)
  {
    this.target = ((Processable)resolveLink((SceneNode2)field));
  }

  public final VisualElement getChild()
  {
    return (VisualElement)this.target;
  }

  public final void bind(Visitor source)
  {
  }

  public final void setChild(VisualElement element)
  {
    this.target = (Processable)element;
  }
}
