/**
 * Replays one route token, given to the constructor or taken from a SubBlockElement in
 * setTimestamp. parse uses visitTokenFull with the route id only when the token is updateable,
 * else visitTokenShort. The token must be set before parse.
 */
public class SourceState extends BoxFactory {
  private Token token;
  
  public SourceState() {
  }
  
  public SourceState(Token token) {
    this.token = token;
  }
  
  public final void parse(CommandVisitor visitor) {
    if(this.token.isUpdateable()) {
      visitor.visitTokenFull(this.token.getOutNode(), this.token.getOutField(), this.token.getInNode(), this.token.getInField(), this.token.getRouteId());
    } else {
      visitor.visitTokenShort(this.token.getOutNode(), this.token.getOutField(), this.token.getInNode(), this.token.getInField());
    }

  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    this.token = ((SubBlockElement)element).getRoute();
  }

}
