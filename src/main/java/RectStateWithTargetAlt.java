/**
 * Same capture as RectStateWithTarget but from a ComplexElementRef, replayed to
 * visitRectWithTargetAlt. Index, mode, flag, offset and element are stored in setTimestamp and
 * passed with the timestamp.
 */
public class RectStateWithTargetAlt extends BoxFactory {
  private int nodeId;
  private int inField;
  private int positionType;
  private int position;
  private Field target;
  
  public RectStateWithTargetAlt() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitRectWithTargetAlt(this.nodeId, this.inField, this.positionType, this.position, this.target, this.timestamp);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    ComplexElementRef ref = (ComplexElementRef)element;
    this.nodeId = ref.getIndex();
    this.inField = ref.getMode();
    this.positionType = ref.getFlag();
    this.position = ref.getOffset();
    this.target = ref.getElement();
  }

}
