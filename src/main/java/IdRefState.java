/**
 * Captures an ElementRef's index and element in setTimestamp and later replays them, with the
 * inherited timestamp, to visitIdRef; setTimestamp must run first.
 */
public class IdRefState extends BoxFactory {
  private int index;
  private SceneNode2 element;
  
  public IdRefState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitIdRef(this.index, this.element, this.timestamp);
  }

  public final void setTimestamp(Component3 source, long time) {
    super.setTimestamp(source, time);
    ElementRef ref = (ElementRef)source;
    this.index = ref.getIndex();
    this.element = ref.getElement();
  }

}
