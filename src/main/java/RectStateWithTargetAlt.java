/**
 * Same shape as the target variant but reads a ComplexElementRef and calls its own visitor method.
 */
public class RectStateWithTargetAlt extends BoxFactory {
  private int x;
  private int y;
  private int width;
  private int height;
  private Field target;
  
  public RectStateWithTargetAlt() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitRectWithTargetAlt(this.x, this.y, this.width, this.height, this.target, this.timestamp);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    // The element must be a ComplexElementRef, else the cast throws.
    ComplexElementRef ref = (ComplexElementRef)element;
    this.x = ref.getIndex();
    this.y = ref.getMode();
    this.width = ref.getFlag();
    this.height = ref.getOffset();
    this.target = ref.getElement();
  }

}
