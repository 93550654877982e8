public final class ChildFieldSet
  extends BaseNode
{

/**
The base node.
*/

  private mn node;

/**Creates a new ChildFieldSet object.
@param owner  the owner.
@param parent the parent.
@param id     the identifier.
@param access the access.
@param name   the name.
 ************************************************************************/

  public ChildFieldSet(VisualElement owner, int parent, int id, int access, String name)
  {
    super(owner, parent, id, access, name);
  }

/**Binds a source to the callback.
@param source the source.
 ************************************************************************/

  public final void apply(Field source)
  {
    // Throws ClassCastException unless source is a SceneNode2 and the resolved node is an mn.
    node = (mn)resolveLink((SceneNode2)source);
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final mn get()
  {
    return node;
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final VisualElement getChild()
  {
    // Returns the same node as get, typed as VisualElement.
    return node;
  }

/**Accepts a visitor.
@param visitor the visitor.
 ************************************************************************/

  public final void bind(Visitor visitor)
  {
    // Does nothing, so visitors never reach the child through this field.
    return;
  }

/**Sets the node.
@param node the node.
 ************************************************************************/

  public final void setChild(VisualElement node)
  {
    // A VisualElement that is not an mn throws ClassCastException; null is stored as is.
    this.node = (mn)node;
  }
}
