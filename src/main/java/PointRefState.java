/**
 * Stores an ElementWithIndex's index, mode and element when its timestamp is set, and replays them
 * with the timestamp to visitPointRef.
 */
public class PointRefState extends BoxFactory {
  private int index;
  private int mode;
  private Field element;
  
  public PointRefState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitPointRef(this.index, this.mode, this.element, this.timestamp);
  }

  public final void setTimestamp(Component3 source, long time) {
    super.setTimestamp(source, time);
    ElementWithIndex ref = (ElementWithIndex)source;
    this.index = ref.getIndex();
    this.mode = ref.getMode();
    this.element = ref.getElement();
  }

}
