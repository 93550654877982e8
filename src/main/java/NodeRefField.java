public final class NodeRefField
  extends BaseNode
{

/**
The label node.
*/

  private mn labelNode;

/**Creates a new NodeRefField object.
@param owner   the owner.
@param element the element.
@param access  the access.
@param index   the index.
@param name    the name.
 ************************************************************************/

  public NodeRefField(VisualElement owner, int element, int access, int index, String name)
  {
    super(owner, element, access, index, name);
  }

/**Binds a source to the callback.
@param source the source.
 ************************************************************************/

  public final void apply(Field source)
  {
    // The field must be a SceneNode2 and the resolved node an mn, or the casts throw.
    labelNode = (mn)resolveLink((SceneNode2)source);
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final mn get()
  {
    return labelNode;
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final VisualElement getChild()
  {
    // The same object as get(), typed as a VisualElement.
    return labelNode;
  }

/**Accepts a visitor.
@param visitor the visitor.
 ************************************************************************/

  public final void bind(Visitor visitor)
  {
    // Binding from another field leaves the node unchanged.
    return;
  }

/**Sets the node.
@param node the node.
 ************************************************************************/

  public final void setChild(VisualElement node)
  {
    // A node that is not an mn fails the cast; null is accepted.
    labelNode = (mn)node;
  }
}
