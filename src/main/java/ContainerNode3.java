/*
 * Container whose children live as ContentSlot entries in childGroup; children() and getChildArray
 * read that list, and configure inserts into it. Selection and child removal are reported by
 * setting a value on a dedicated node and propagating it under a fresh sequence number from
 * SceneManager. An update runs the base, dispatches this node with code 1024 when that flag is
 * set, then walks the slots in childGroup order.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class ContainerNode3 extends ChildContainer implements Dispatchable, Processable, Bindable {
  public final TrackGroup primaryGroup;
  public final TrackGroup secondaryGroup;
  public final TrackGroup childGroup;
  public final ToggleNode costart;
  public final ToggleNode coend;
  public final ToggleNode meet;
  public final KeyframeTrack priority;
  public final ToggleNode selectedToggle;
  public final IntItem removedIndex;
  /**
   * Opaque binding set by setValue and returned by getBinding.
   */
  private Object value;
  private Updatable updatable;
  
  public ContainerNode3() {
    this.primaryGroup = new TrackGroup(this, -1, 0, -1, (String)null);
    this.secondaryGroup = new TrackGroup(this, -1, 1, -1, (String)null);
    this.childGroup = new TrackGroup(this, 0, 2, 0, (String)null);
    this.costart = new ToggleNode(this, 1, -1, -1, (String)null, true);
    this.coend = new ToggleNode(this, 2, -1, -1, (String)null);
    this.meet = new ToggleNode(this, 3, -1, -1, (String)null);
    this.priority = new KeyframeTrack(this, 4, 3, 1, (String)null);
    this.selectedToggle = new ToggleNode(this, -1, -1, 2, (String)null);
    this.removedIndex = new IntItem(this, -1, -1, 3, (String)null);
  }

  public final boolean detachChild(Bindable child) {
    // Removal is only reported when meet is enabled; otherwise, or when the child is
    // absent, false is returned.
    if(this.meet.isEnabled()) {
      Vector entries = this.childGroup.getItems();

      for(int index = 0; index < entries.size(); ++index) {
        if(child == ((ContentSlot)entries.elementAt(index)).getChild()) {
          // The reported value is the slot's position: a child in the third slot sets removedIndex
          // to 2 before propagating. Only the first match is reported.
          int sequence = SceneManager.nextSequence();
          this.removedIndex.setValue(index);
          this.removedIndex.propagate(sequence, null);
          return true;
        }
      }
    }

    return false;
  }
  
  public final void deselect() {
    this.setSelectedState(false);
  }

  /**
   * Every event kind is accepted and returns true with no other effect.
   */
  public final boolean handleEvent(int index, Component2 event) {
    switch(event.getKind()) {
      default:
        return true;
    }
  }
  
  public final Enumeration children() {
    return this.childGroup.getItems().elements();
  }

  public final Object getBinding() {
    return this.value;
  }

  public final Bindable[] getChildArray() {
    Vector entries = this.childGroup.getItems();
    int size = entries.size();
    Bindable[] result = new Bindable[size];

    for(int index = 0; index < size; ++index) {
      // Each slot's child must be Bindable or the cast throws ClassCastException; a null child
      // yields a null entry.
      result[index] = (Bindable)((BaseNode)entries.elementAt(index)).getChild();
    }

    return result;
  }
  
  public final void configure(int position, int mode, BaseNode node) {
    // Sets the parent before inserting; position and mode go straight to insertEntry.
    node.setParent(this.childGroup);
    this.childGroup.insertEntry(position, mode, (ContentSlot)node);
  }
  
  private final void setSelectedState(boolean selected) {
    // The state is set before propagate, so the new value is what goes out; onTick sets it true
    // and deselect sets it false.
    int sequence = SceneManager.nextSequence();
    this.selectedToggle.setEnabled(selected);
    this.selectedToggle.propagate(sequence, null);
  }

  public final void setValue(Object value) {
    this.value = value;
  }

  public final void setListener(Updatable updatable) {
    this.updatable = updatable;
  }

  public final void onTick(float delta) {
    this.setSelectedState(true);
  }
  
  public final void applyUpdate(EventDispatcher dispatcher, int flags, int options, int depth, ItemHandle transform, Context context, boolean visible, PanelListener panelListener, long time, ChildContainer container, ItemHandle clip) {
    super.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
    if((flags & 1024) != 0) {
      dispatcher.dispatch(this, 1024, depth, transform, context, visible, container, clip);
    }

    // without this option only nested containers are updated
    boolean includeAll = (options & 128) != 0;
    Enumeration slots = this.children();

    while(slots.hasMoreElements()) {
      ContentSlot slot = (ContentSlot)slots.nextElement();
      if(includeAll || slot.getChild() instanceof ContainerNode3) {
        slot.applyUpdate(dispatcher, flags, options, depth, transform, context, visible, panelListener, time, container, clip);
      }
    }
  }
}
