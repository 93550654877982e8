public final class ChildField
  extends BaseNode
{

/**
The base node.
*/

  private mk delegateNode;

/**Creates a new ChildField object.
@param owner  the owner.
@param value1 the first value.
@param value2 the second value.
@param value3 the third value.
@param value4 the fourth value.
 ************************************************************************/

  public ChildField(VisualElement owner, int value1, int value2, int value3, String value4)
  {
    super(owner, value1, value2, value3, value4);
  }

/**Binds a source to the callback.
@param source the source.
 ************************************************************************/

  public final void apply(Field source)
  {
    // Throws ClassCastException unless source is a SceneNode2 and the resolved node is an mk.
    delegateNode = (mk)resolveLink((SceneNode2)source);
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final mk get()
  {
    return delegateNode;
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final VisualElement getChild()
  {
    // Returns the same node as get, typed as VisualElement.
    return delegateNode;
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
    // A VisualElement that is not an mk throws ClassCastException; null is stored as is.
    delegateNode = (mk)node;
  }
}
