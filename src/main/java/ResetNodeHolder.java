public final class ResetNodeHolder
  extends BaseNode
{

/**
The base node.
*/

  private ResetNode node;

/**Creates a new ResetNodeHolder object.
@param owner  the owner.
@param parent the parent.
@param id     the identifier.
@param access the access.
@param name   the name.
 ************************************************************************/

  public ResetNodeHolder(VisualElement owner, int parent, int id, int access, String name)
  {
    super(owner, parent, id, access, name);
  }

/**Binds a source to the callback.
@param source the source.
 ************************************************************************/

  public final void bindSource(Field source)
  {
    node = (ResetNode)resolveNode((SceneNode2)source);
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final ResetNode getNode()
  {
    return node;
  }

/**Gets the base node.
@return the base node.
 ************************************************************************/

  public final VisualElement getBase()
  {
    return node;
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
    this.node = (ResetNode)node;
  }
}
