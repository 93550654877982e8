/**
 * Records a SceneHeader's node, built via NodeFactory, and its route tokens. parse visits the item
 * list first, then each of the first count tokens through a new SourceState. The route count must
 * not exceed the length of the token array.
 */
public class ItemListState extends BoxFactory {
  private BaseNode node;
  private int count;
  private Token[] tokens;
  
  public ItemListState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitItemList(this.node, this.timestamp);

    for(int index = 0; index < this.count; ++index) {
      (new SourceState(this.tokens[index])).parse(visitor);
    }

  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    SceneHeader header = (SceneHeader)element;
    this.node = NodeFactory.readNode(header.getNode());
    this.count = header.getRouteCount();
    this.tokens = header.getRoutes();
  }

}
