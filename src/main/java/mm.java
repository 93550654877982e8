public final class mm extends VisualElement
  implements Dispatchable, Processable
{
  public final ToggleNode input = new ToggleNode(this, -1, 0, -1, null);
  public final ToggleNode reset = new ToggleNode(this, -1, 1, -1, null);
  public final StringValue source = new StringValue(this, 0, 2, 0, null);
  public final ToggleNode output = new ToggleNode(this, -1, -1, 1, null);


  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    // Kind 0 writes while input is on; kind 1 writes while reset is off.
    case 0:
      if (input.isEnabled()) {
        writeData(source.toBytes());
        fireOutput(index);
      }

      break;
    case 1:
      if (!reset.isEnabled()) {
        writeData(source.toBytes());
        fireOutput(index);
      }

      break;
    }

    return true;
  }

  /**
   * The output is set on before it is emitted, so listeners read it as enabled.
   */
  private final void fireOutput(int index)
  {
    output.setEnabled(true);
    output.propagate(index, null);
  }

  public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, ChildContainer container, ItemHandle globalComp)
  {
    super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
    if ((pass & 0x200) != 0) {
      dispatcher.dispatch(this, 512, flags, handle, context, hasBox, container, globalComp);
    }
  }
}
