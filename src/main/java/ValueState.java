/**
 * Copies a SingleValueElement's value in setTimestamp and replays only that value to visitValue.
 */
public class ValueState extends BoxFactory {
  private int value;
  
  public ValueState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitValue(this.value);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    this.value = ((SingleValueElement)element).getValue();
  }

}
