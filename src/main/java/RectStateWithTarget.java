/**
 * Copies a FieldBlock's origin, extent and payload and replays them with the timestamp.
 */
public class RectStateWithTarget extends BoxFactory {
  private int x;
  private int y;
  private int width;
  private int height;
  private Field target;
  
  public RectStateWithTarget() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitRectWithTarget(this.x, this.y, this.width, this.height, this.target, this.timestamp);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    // The element must be a FieldBlock, else the cast throws.
    FieldBlock block = (FieldBlock)element;
    this.x = block.getIndex();
    this.y = block.getMode();
    this.width = block.getFlag();
    this.height = block.getOffset();
    this.target = block.getElement();
  }

}
