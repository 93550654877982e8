/**
 * Copies four ints from an IndexedElement and replays them as a rectangle.
 */
public class RectState extends BoxFactory {
  private int x;
  private int y;
  private int width;
  private int height;
  
  public RectState() {
  }
  
  public final void parse(CommandVisitor visitor) {
    visitor.visitRect(this.x, this.y, this.width, this.height);
  }

  public final void setTimestamp(Component3 element, long time) {
    super.setTimestamp(element, time);
    // Throws ClassCastException unless the element is an IndexedElement.
    IndexedElement indexed = (IndexedElement)element;
    this.x = indexed.getIndex();
    this.y = indexed.getMode();
    this.width = indexed.getFlag();
    this.height = indexed.getOffset();
  }

}
