public final class LabelNodeHolder
  extends BaseNode
{

/**
The label node.
*/

  private LabelNode labelNode;

/**Creates a new LabelNodeHolder object.
@param owner   the owner.
@param element the element.
@param access  the access.
@param index   the index.
@param name    the name.
 ************************************************************************/

  public LabelNodeHolder(VisualElement owner, int element, int access, int index, String name)
  {
    super(owner, element, access, index, name);
  }

/**Binds a source to the callback.
@param source the source.
 ************************************************************************/

  public final void bindSource(Field source)
  {
    labelNode = (LabelNode)resolveNode((SceneNode2)source);
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final LabelNode getNode()
  {
    return labelNode;
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final VisualElement getBase()
  {
    return labelNode;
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
    labelNode = (LabelNode)node;
  }
}
