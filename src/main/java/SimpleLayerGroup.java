/**
 * Three data slots; its width defaults to 1 and every event marks the structure changed.
 */
public final class SimpleLayerGroup extends VisualElement {
  public final ColorComponent lineColor = new ColorComponent(this, 0, 0, 0, null);
  public final IntItem lineStyle = new IntItem(this, 1, 1, 1, null);
  public final FloatSlot width = new FloatSlot(this, 2, 2, 2, null, 1.0F);
  
  public SimpleLayerGroup() {}
  
  public final boolean handleEvent(int index, Component2 event) {
    if(this.listener != null) {
      this.listener.markStructureChanged();
    }

    return true;
  }

}
