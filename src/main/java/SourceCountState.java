/**
 * Replays a SubBlockRef's token with its index as the count.
 */
public class SourceCountState extends BoxFactory {
  private Token token;
  private int count;
  
  public SourceCountState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitSourceCount(this.count, this.token.opIndex(), this.token.value1(), this.token.opIndex2(), this.token.value2());
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    SubBlockRef ref = (SubBlockRef)element;
    this.token = ref.getBlock();
    this.count = ref.getIndex();
  }

}
