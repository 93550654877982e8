/**
 * Keeps a SubBlockRef's route token and index. parse sends the index as the count, plus the
 * token's out and in node and field, to visitSourceCount.
 */
public class SourceCountState extends BoxFactory {
  private Token token;
  private int count;
  
  public SourceCountState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitSourceCount(this.count, this.token.getOutNode(), this.token.getOutField(), this.token.getInNode(), this.token.getInField());
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    SubBlockRef ref = (SubBlockRef)element;
    this.token = ref.getRoute();
    this.count = ref.getIndex();
  }

}
