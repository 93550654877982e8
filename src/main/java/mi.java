/*
 * Container node: configure puts children into childList, and children() enumerates them.
 * applyUpdate runs the base update, may dispatch this node, then passes the update to every child.
 * Event kind 6 with activate on forwards the first url item through forwardEvent.
 */
import java.util.Enumeration;

/**
 * Container whose children live in childList; the other slots are its links.
 */
public final class mi extends ChildContainer
  implements Dispatchable, Processable, Transformable
{
  public final ListBlock addChildren = new ListBlock(this, -1, 0, -1, null);
  public final ListBlock removeChildren = new ListBlock(this, -1, 1, -1, null);
  public final ListBlock childList = new ListBlock(this, 0, 2, 0, null);
  public final StringValue description = new StringValue(this, 1, 3, 1, null);
  public final TextItemList parameter = new TextItemList(this, 2, 4, 2, null);
  public final ListComponent url = new ListComponent(this, 3, 5, 3, null);
  public final ToggleNode activate = new ToggleNode(this, -1, 6, -1, null);

  public final void beginDrag()
  {
    // An empty list activates nothing; the null check also covers a null item.
    ShapeNode first = url.getItems().isEmpty() ? null : (ShapeNode)url.getItems().firstElement();
    if (first != null) {
      forwardEvent(first);
    }
  }

  public final void endDrag()
  {
  }

  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
      // Kind 6 starts a drag only while activate is on; every event reports as handled.
      case 6:
        if (activate.isEnabled()) {
          beginDrag();
        }
    }

    return true;
  }

  public final Enumeration children()
  {
     return childList.getItems().elements();
  }

  /**
   * The parent is set to childList before insertion. A node that is not a ChildEntry throws
   * ClassCastException at the cast, after setParent has already run.
   */
  public final void configure(int index, int slot, BaseNode node)
  {
  	node.setParent(childList);
    childList.insert(index, slot, (ChildEntry)node);
  }

  public final boolean isEnabled()
  {
    return true;
  }

  public final void armDrag()
  {
  }

  public final void disarmDrag() 
  {
  }

  public final void update(float x, float y, float speed, float dt)
  {
  }

  public final void 
  applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, 
    ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, 
    ChildContainer container, ItemHandle globalComp)
  {
    // The base update runs before this node's own dispatch and before any child is visited.
    super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, 
      time, container, globalComp);
    if ((markerStart & 64) != 0) {
      // Make this container the current one for the children.
      container = this;
      globalComp = handle;
    }
    // Bit 2048 of pass dispatches this container itself, with container and globalComp possibly
    // replaced above.
    if ((pass & 2048) != 0) {
      dispatcher.dispatch(this, 2048, flags, handle, context, hasBox, container, globalComp);
    }

    // Children get the same arguments, except that container and globalComp point at this node
    // when bit 64 of markerStart was set.
    Enumeration children = this.children();
    while (children.hasMoreElements()) {
      ((BaseNode)children.nextElement()).applyUpdate(dispatcher, pass, markerStart, flags, 
        handle, context, hasBox, panelListener, time, container, globalComp);
    }

  }
}
