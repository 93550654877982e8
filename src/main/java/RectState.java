/**
 * Copies four ints from an IndexedElement and replays them through visitRect.
 */
public class RectState extends BoxFactory {
  private int nodeId;
  private int inField;
  private int positionType;
  private int position;
  
  public RectState() {
  }
  
  /**
   * Unlike the sibling states, no timestamp reaches the visitor here.
   */
  public final void parse(CommandVisitor visitor) {
    visitor.visitRect(this.nodeId, this.inField, this.positionType, this.position);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    // Index maps to nodeId, mode to inField, flag to positionType and offset to position; any
    // other element type fails the cast.
    IndexedElement indexed = (IndexedElement)element;
    this.nodeId = indexed.getIndex();
    this.inField = indexed.getMode();
    this.positionType = indexed.getFlag();
    this.position = indexed.getOffset();
  }

}
