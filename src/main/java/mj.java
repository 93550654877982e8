/**
 * Element that holds the listed fields. handleEvent accepts every event kind without acting, and
 * applyUpdate adds dispatches for pass bits 0x20 and 0x100 after the base update.
 */
public final class mj extends VisualElement implements Selectable
{
  public final ToggleNode loop = new ToggleNode(this, 0, 0, 0, null);
  public final FloatSlot pitch = new FloatSlot(this, 1, 1, 1, null);
  public final FloatTrack startTime = new FloatTrack(this, 2, 2, 2, null);
  public final FloatTrack stopTime = new FloatTrack(this, 3, 3, 3, null);
  public final ItemListNode childList = new ItemListNode(this, 4, 4, 4, null);
  public final IntItem numChannels = new IntItem(this, 5, 5, 5, null);
  public final IntArrayTrack phaseGroup = new IntArrayTrack(this, 6, 6, 6, null);
  public final FloatSlot length = new FloatSlot(this, 7, -1, -1, null);
  public final FloatTrack duration = new FloatTrack(this, -1, -1, 7, null);
  public final ToggleNode isActive = new ToggleNode(this, -1, -1, 8, null);

  /**
   * Returns true for every event kind; the empty switch does nothing.
   */
  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    default:
    }

    return true;
  }

  /**
   * Each set bit gives its own dispatch, and the kind passed equals the bit tested. A pass with
   * both 0x20 and 0x100 dispatches twice, 32 first and then 256.
   */
  public final void applyUpdate(EventDispatcher dispatcher, int pass, int markerStart, int flags, ItemHandle handle, Context context, boolean hasBox, PanelListener panelListener, long time, ChildContainer container, ItemHandle globalComp)
  {
    super.applyUpdate(dispatcher, pass, markerStart, flags, handle, context, hasBox, panelListener, time, container, globalComp);
    if ((pass & 0x20) != 0) {
      dispatcher.dispatch(this, 32, flags, handle, context, hasBox, container, globalComp);
    }
    if ((pass & 0x100) != 0) {
      dispatcher.dispatch(this, 256, flags, handle, context, hasBox, container, globalComp);
    }
  }
}
