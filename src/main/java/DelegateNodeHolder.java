public final class DelegateNodeHolder
  extends BaseNode
{

/**
The base node.
*/

  private DelegateNode delegateNode;

/**Creates a new DelegateNodeHolder object.
@param owner  the owner.
@param value1 the first value.
@param value2 the second value.
@param value3 the third value.
@param value4 the fourth value.
 ************************************************************************/

  public DelegateNodeHolder(VisualElement owner, int value1, int value2, int value3, String value4)
  {
    super(owner, value1, value2, value3, value4);
  }

/**Binds a source to the callback.
@param source the source.
 ************************************************************************/

  public final void bindSource(Field source)
  {
    delegateNode = (DelegateNode)resolveNode((SceneNode2)source);
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final DelegateNode getNode()
  {
    return delegateNode;
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final VisualElement getBase()
  {
    return delegateNode;
  }

/**Accepts a visitor.
@param visitor the visitor.
 ************************************************************************/

  public final void acceptVisitor(Visitor visitor)
  {
    return;
  }

/**Sets the node.
@param node the node.
 ************************************************************************/

  public final void setNode(VisualElement node)
  {
    delegateNode = (DelegateNode)node;
  }
}
