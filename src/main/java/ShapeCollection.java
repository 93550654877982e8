/**
 * Scale defaults to (1,1); the others take their slot defaults.
 */
public final class ShapeCollection extends VisualElement {
  public final FloatPoint2 center = new FloatPoint2(this, 0, 0, 0, null);
  public final FloatSlot rotation = new FloatSlot(this, 1, 1, 1, null);
  public final FloatPoint2 scale = new FloatPoint2(this, 2, 2, 2, null, new FloatPoint(1.0F, 1.0F));
  public final FloatPoint2 translation = new FloatPoint2(this, 3, 3, 3, null);

  public ShapeCollection() {
  }

  /**
   * Returns 0 when the slot for the event's kind (0 center, 1 rotation, 2 scale, 3 translation)
   * matches the visitor's source or the field, else 1. Example: kind 2 with the scale field gives
   * 0. Both arguments null, or any other kind, give 1.
   */
  public final int bindChild(Component2 event, Visitor visitor, Field field) {
    int result = 1;
    switch(event.getKind()) {
      case 0:
        if(visitor != null && this.center.matchesSource(visitor) || field != null && this.center.matchesField(field)) {
          result = 0;
        }
        break;
      case 1:
        if(visitor != null && this.rotation.matchesSource(visitor) || field != null && this.rotation.matchesField(field)) {
          result = 0;
        }
        break;
      case 2:
        if(visitor != null && this.scale.matchesSource(visitor) || field != null && this.scale.matchesField(field)) {
          result = 0;
        }
        break;
      case 3:
        if(visitor != null && this.translation.matchesSource(visitor) || field != null && this.translation.matchesField(field)) {
          result = 0;
        }
        break;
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

}
