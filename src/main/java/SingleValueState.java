/**
 * Copies a FlagElement's value in setTimestamp and replays it alone to visitSingleValue, without
 * the timestamp.
 */
public class SingleValueState extends BoxFactory {
  private int value;
  
  public SingleValueState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitSingleValue(this.value);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    this.value = ((FlagElement)element).getValue();
  }

}
