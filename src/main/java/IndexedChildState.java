/**
 * Records a ResourceRef's target id, type and position, plus a node built by NodeFactory.readNode
 * from its target. It replays them with the timestamp to visitIndexedChild. The node is built
 * once, in setTimestamp, not on each parse.
 */
public class IndexedChildState extends BoxFactory {
  private int targetId;
  private int type;
  private int position;
  private BaseNode node;
  
  public IndexedChildState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitIndexedChild(this.targetId, this.type, this.position, this.node, this.timestamp);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    ResourceRef ref = (ResourceRef)element;
    this.targetId = ref.getTargetId();
    this.type = ref.getType();
    this.position = ref.getPosition();
    this.node = NodeFactory.readNode(ref.getTarget());
  }

}
