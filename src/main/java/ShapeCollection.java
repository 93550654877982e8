/**
 * Second point defaults to (1,1); the others take their slot defaults.
 */
public final class ShapeCollection extends VisualElement {
  public final FloatPoint2 firstPoint = new FloatPoint2(this, 0, 0, 0, (String)null);
  public final FloatSlot floatSlot = new FloatSlot(this, 1, 1, 1, (String)null);
  public final FloatPoint2 secondPoint = new FloatPoint2(this, 2, 2, 2, (String)null, new FloatPoint(1.0F, 1.0F));
  public final FloatPoint2 thirdPoint = new FloatPoint2(this, 3, 3, 3, (String)null);

  public ShapeCollection() {
  }

  /**
   * Returns 0 when the slot for the event kind matches the visitor or field; unknown kinds give 1.
   */
  public final int bindChild(Component2 event, Visitor visitor, Field field) {
    int result = 1;
    switch(event.getKind()) {
      case 0:
        if(visitor != null && this.firstPoint.matchesSource(visitor) || field != null && this.firstPoint.matchesField(field)) {
          result = 0;
        }
        break;
      case 1:
        if(visitor != null && this.floatSlot.matchesSource(visitor) || field != null && this.floatSlot.matchesField(field)) {
          result = 0;
        }
        break;
      case 2:
        if(visitor != null && this.secondPoint.matchesSource(visitor) || field != null && this.secondPoint.matchesField(field)) {
          result = 0;
        }
        break;
      case 3:
        if(visitor != null && this.thirdPoint.matchesSource(visitor) || field != null && this.thirdPoint.matchesField(field)) {
          result = 0;
        }
        break;
    }

    return result;
  }

  public final boolean handleEvent(int index, Component2 event) {
    if(this.listener != null) {
      this.listener.markStructureChanged();
    }

    return true;
  }

}
