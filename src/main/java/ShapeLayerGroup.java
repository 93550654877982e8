/**
 * Color defaults to 0.8 grey; only the shape slot is updated after the base.
 */
public final class ShapeLayerGroup extends AbstractShapeLayer {
  public final ColorComponent color = new ColorComponent(this, 0, 0, 0, (String)null, 0.8F, 0.8F, 0.8F);
  public final ToggleNode toggle = new ToggleNode(this, 1, 1, 1, (String)null);
  public final PaintNode shapeSlot = new PaintNode(this, 2, 2, 2, (String)null);
  public final FloatSlot floatSlot = new FloatSlot(this, 3, 3, 3, (String)null);

  public ShapeLayerGroup() {
  }

  /**
   * Returns 0 when the slot for the event kind matches the visitor or field, else 1; kind 2 never
   * matches.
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
        if(visitor != null && this.toggle.matchesSource(visitor) || field != null && this.toggle.matchesField(field)) {
          result = 0;
        }
        break;
      case 2:
      default:
        break;
      case 3:
        if(visitor != null && this.floatSlot.matchesSource(visitor) || field != null && this.floatSlot.matchesField(field)) {
          result = 0;
        }
    }

    return result;
  }

  /**
   * Every event marks the structure changed and is accepted.
   */
  public final boolean handleEvent(int index, Component2 event) {
    if(this.listener != null) {
      this.listener.markStructureChanged();
    }

    return true;
  }
  
  public final void applyUpdate(EventDispatcher dispatcher, int flags, int options, int depth, ItemHandle transform, Context context, boolean visible, PanelListener panelListener, long time, ChildContainer container, ItemHandle clip) {
    super.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    this.shapeSlot.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
  }
}
