/**
 * Color defaults to 0.8 grey; only lineProps is updated after the base.
 */
public final class ShapeLayerGroup extends AbstractShapeLayer {
  public final ColorComponent color = new ColorComponent(this, 0, 0, 0, null, 0.8F, 0.8F, 0.8F);
  public final ToggleNode filled = new ToggleNode(this, 1, 1, 1, null);
  /**
   * bindChild never tests this slot, so kind 2 always yields 1.
   */
  public final PaintNode lineProps = new PaintNode(this, 2, 2, 2, null);
  public final FloatSlot transparency = new FloatSlot(this, 3, 3, 3, null);

  public ShapeLayerGroup() {
  }

  /**
   * Returns 0 when the slot for the event's kind (0 color, 1 filled, 3 transparency) matches the
   * visitor's source or the field, else 1. A null visitor and a null field give 1.
   */
  public final int bindChild(Component2 event, Visitor visitor, Field field) {
    int result = 1;
    switch(event.getKind()) {
      case 0:
        if(visitor != null && this.color.matchesSource(visitor) || field != null && this.color.matchesField(field)) {
          result = 0;
        }
        break;
      case 1:
        if(visitor != null && this.filled.matchesSource(visitor) || field != null && this.filled.matchesField(field)) {
          result = 0;
        }
        break;
      case 2:
      default:
        break;
      // This is the last case, so no break is needed.
      case 3:
        if(visitor != null && this.transparency.matchesSource(visitor) || field != null && this.transparency.matchesField(field)) {
          result = 0;
        }
    }

    return result;
  }

  /**
   * Every kind is accepted after the structure is marked changed.
   */
  public final boolean handleEvent(int index, Component2 event) {
    if(this.listener != null) {
      this.listener.markStructureChanged();
    }

    return true;
  }
  
  public final void applyUpdate(EventDispatcher dispatcher, int flags, int options, int depth, ItemHandle transform, Context context, boolean visible, PanelListener panelListener, long time, ChildContainer container, ItemHandle clip) {
    super.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    // Receives the caller's arguments unchanged.
    this.lineProps.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
  }
}
