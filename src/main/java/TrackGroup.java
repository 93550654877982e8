/*
 * Keeps an ordered list of ContentSlot entries. apply rebuilds the whole list from an ItemList,
 * one slot per item, and insertEntry adds a slot by mode and then propagates with a new sequence
 * number. getItems hands out the live Vector itself.
 */
import java.util.Vector;

public final class TrackGroup extends ListNode {
   private final Vector entries;

   public TrackGroup(VisualElement visualelement, int i, int column, int row, String string) {
      super(visualelement, i, column, row, string);

      entries = new Vector();
   }

   /**
    * Builds a ContentSlot for the decoded node.
    */
   public final Component2 createItem(Field field) {
      // The slot is not added to entries.
      ContentSlot contentslot = new ContentSlot(this);
      contentslot.apply(field);
      return contentslot;
   }

   public final void apply(Field field) {
      ItemList itemlist = (ItemList)field;
      // The list is cleared first, so a null field leaves it empty; a field that is not an
      // ItemList throws a ClassCastException before anything changes.
      entries.removeAllElements();
      if(itemlist != null) {
         int count = itemlist.getItemCount();
         for(int index = 0; index < count; index++) {
            SceneNode2 scenenode2 = (SceneNode2)itemlist.getItem(index);
            ContentSlot contentslot = new ContentSlot(this);
            contentslot.apply(scenenode2);
            entries.addElement(contentslot);
         }
      }
   }

   public final Vector getItems() {
      return entries;
   }

   public final void bind(Visitor visitor) {
   }

   public final void insertEntry(int i, int position, ContentSlot contentslot) {
      // Mode 0 inserts at position, where position equal to the size appends and a larger one is
      // ignored; mode 2 prepends, mode 3 appends, and any other mode changes nothing and skips
      // propagate.
      switch(i) {
         case 0 :
            if(position > entries.size()) return;
            entries.insertElementAt(contentslot, position);
            break;
         case 2 :
            entries.insertElementAt(contentslot, 0);
            break;
         case 3 :
            entries.addElement(contentslot);
            break;
         default :
            return;
      }
      propagate(SceneManager.nextSequence(), null);
   }
}
