/**
 * Replays a token; the token must be set by constructor or setTimestamp before parse, or parse
 * throws.
 */
public class SourceState extends BoxFactory {
  private Token token;
  
  public SourceState() {
  }
  
  public SourceState(Token token) {
    this.token = token;
  }
  
  public final void parse(CommandVisitor visitor) {
    // Only tokens with a value pass the value index, through the full visitor call.
    if(this.token.hasValue()) {
      visitor.visitTokenFull(this.token.opIndex(), this.token.value1(), this.token.opIndex2(), this.token.value2(), this.token.valueIndex());
    } else {
      visitor.visitTokenShort(this.token.opIndex(), this.token.value1(), this.token.opIndex2(), this.token.value2());
    }

  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    this.token = ((SubBlockElement)element).getBlock();
  }

}
