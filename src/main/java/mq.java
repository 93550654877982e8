/*
 * Container node: configure inserts ChildEntry nodes into childList, and every event marks the
 * node changed through the listener. applyUpdate runs the base update, then updates every child.
 * It names itself as container when bit 0x40 of markerStart is set and some child is an enabled
 * Activatable.
 */
import java.util.Enumeration;

/**
 * Container whose children live in childList.
 */
public final class mq extends ChildContainer implements Dispatchable, Processable, Parent
{
  public final ListBlock addChildren = new ListBlock(this, -1, 0, -1, null);
  public final ListBlock removeChildren = new ListBlock(this, -1, 1, -1, null);
  public final ListBlock childList = new ListBlock(this, 0, 2, 0, null);

  /**
   * Every event kind takes the default branch and returns true.
   */
  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind())
    {
    default:
      if (super.listener != null)
        super.listener.markNodeChanged(this);
      return true;
    }
  }

  public final Enumeration children()
  {
    return this.childList.getItems().elements();
  }

  public final void configure(int index, int slot, BaseNode entry) 
  {
    // A BaseNode that is not a ChildEntry throws ClassCastException at insert, after setParent has
    // already run.
    entry.setParent(this.childList);
    this.childList.insert(index, slot, (ChildEntry) entry);
  }
  
  public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, ChildContainer container, ItemHandle globalComp)
  {
    super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
    if ((markerStart & 0x40) != 0) {
      // An enabled activatable child makes this container the current one.
      Enumeration enumeration = this.children();
      while (enumeration.hasMoreElements()) {
        VisualElement child = ((ChildEntry)enumeration.nextElement()).getChild();
        if (child instanceof Activatable && ((Activatable)child).isEnabled()) {
          container = this;
          globalComp = handle;
        }
      }
    }
    // The children are enumerated a second time so that each gets the possibly replaced container
    // and globalComp.
    Enumeration enumeration = this.children();
    while (enumeration.hasMoreElements()) {
      ((BaseNode)enumeration.nextElement()).applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
    }
  }

 }
