/**
 * Root element that owns an appearance frame and a layer item. Every event marks the structure
 * changed. An update runs the base, an optional dispatch of this root, then both children.
 */
public final class CompositeRoot extends OwnedElement implements Dispatchable, Processable {
  public final FrameNode appearance = new FrameNode(this, 0, 0, 0, null);
  public final LayerItem layerItem = new LayerItem(this, 1, 1, 1, null);
  
  public CompositeRoot() {}
  
  /**
   * Every event kind marks the structure changed and the result is always true; only kind 1 (the
   * geometry) also replaces the display first.
   */
  public final boolean handleEvent(int index, Component2 event) {
    switch(event.getKind()) {
      case 1:
        if(this.listener != null) {
          this.listener.replaceDisplay(this);
        }
        break;
      case 2:
      default:
        break;
    }
    
    if(this.listener != null) {
      this.listener.markStructureChanged();
    }

    return true;
  }
  
  public final void applyUpdate(EventDispatcher dispatcher, int flags, int options, int depth, ItemHandle transform, Context context, boolean visible, PanelListener panelListener, long time, ChildContainer container, ItemHandle clip) {
    super.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    // Flag 4 dispatches this root with code 4 before its children update.
    if((flags & 4) != 0) {
      dispatcher.dispatch(this, 4, depth, transform, context, visible, container, clip);
    }

    // appearance updates before layerItem, and both get the caller's arguments unchanged.
    this.appearance.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    this.layerItem.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
  }
}
