/**
 * Event-driven writer: event kind 0 with activate on, or kind 1 with reverseActivate off, writes
 * buffer's bytes through writeData, then turns isActive on and propagates it. applyUpdate adds a
 * dispatch of kind 512 when pass bit 0x200 is set.
 */
public final class mm extends VisualElement
  implements Dispatchable, Processable
{
  public final ToggleNode activate = new ToggleNode(this, -1, 0, -1, null);
  public final ToggleNode reverseActivate = new ToggleNode(this, -1, 1, -1, null);
  public final StringValue buffer = new StringValue(this, 0, 2, 0, null);
  public final ToggleNode isActive = new ToggleNode(this, -1, -1, 1, null);


  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    // Kind 0 writes while activate is on; kind 1 writes while reverseActivate is off.
    case 0:
      if (activate.isEnabled()) {
        // The write happens before isActive is emitted, so listeners are told only after the data
        // has been written.
        writeData(buffer.toBytes());
        fireOutput(index);
      }

      break;
    case 1:
      if (!reverseActivate.isEnabled()) {
        writeData(buffer.toBytes());
        fireOutput(index);
      }

      break;
    }

    return true;
  }

  /**
   * isActive is set on before it is emitted, so listeners read it as enabled.
   */
  private final void fireOutput(int index)
  {
    isActive.setEnabled(true);
    isActive.propagate(index, null);
  }

  public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, ChildContainer container, ItemHandle globalComp)
  {
    super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
    // The dispatch follows the base update; other pass bits add nothing here.
    if ((pass & 0x200) != 0) {
      dispatcher.dispatch(this, 512, flags, handle, context, hasBox, container, globalComp);
    }
  }
}
