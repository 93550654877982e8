/**
 * Copies a FieldBlock's node id, field, position and payload and replays them with the timestamp.
 */
public class RectStateWithTarget extends BoxFactory {
  private int nodeId;
  private int inField;
  private int positionType;
  private int position;
  private Field target;
  
  public RectStateWithTarget() {
  }
  
  /**
   * Passes the four ints in capture order, then the stored Field and the timestamp.
   */
  public final void parse(CommandVisitor visitor) {
    visitor.visitRectWithTarget(this.nodeId, this.inField, this.positionType, this.position, this.target, this.timestamp);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    // Reads the same four getters as RectState plus getElement; an input that is not a FieldBlock
    // throws ClassCastException.
    FieldBlock block = (FieldBlock)element;
    this.nodeId = block.getIndex();
    this.inField = block.getMode();
    this.positionType = block.getFlag();
    this.position = block.getOffset();
    this.target = block.getElement();
  }

}
