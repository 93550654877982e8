/**
 * Element with material, texture and texture-transform slots. An event of kind 1 may reload its
 * value and marks the texture changed. Every event marks the structure changed and returns true.
 * An update passes the caller's arguments to the three slots after the base.
 */
public final class LayeredRoot extends VisualElement {
  public final PathNode material = new PathNode(this, 0, 0, 0, null);
  public final NumSlot texture = new NumSlot(this, 1, 1, 1, null);
  public final TransformNode textureTransform = new TransformNode(this, 2, 2, 2, null);
  
  public LayeredRoot() {}
  
  public final boolean handleEvent(int index, Component2 event) {
    switch(event.getKind()) {
      case 1:
        // The value is reloaded only when the texture slot has a layer; the target-changed mark
        // still fires either way.
        if(this.texture.getContainer() != null) {
          // The reload runs before either listener mark, so both marks follow it.
          this.reloadValue(true);
        }
  
        if(this.listener != null) {
          this.listener.markTextureChanged();
        }
        break;
      case 2:
      default:
        break;
    }

    // Reached for every kind, after any kind-1 work.
    if(this.listener != null) {
      this.listener.markStructureChanged();
    }

    return true;
  }

  public final void applyUpdate(EventDispatcher dispatcher, int flags, int options, int depth, ItemHandle transform, Context context, boolean visible, PanelListener panelListener, long time, ChildContainer container, ItemHandle clip) {
    super.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    // Slots update in field order: material, texture, then textureTransform.
    this.material.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    this.texture.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    this.textureTransform.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
  }
}
