import java.util.Enumeration;
import java.util.Vector;

/**
 * Container whose children are reached through nameProp; the member names do not describe what
 * each member holds, so go by the code and not the names.
 */
public final class ItemGroup extends ChildContainer implements Selectable, Groupable
{
	public final ItemListNode	applyValue = new ItemListNode(this, -1, 0, -1, null);
	public final ItemListNode	getChildren = new ItemListNode(this, -1, 1, -1, null);
	public final ItemListNode		nameProp = new ItemListNode(this, 0, 2, 0, null);
	public final ListComponent	itemList = new ListComponent(this, 1, 3, 1, null);
	public final FloatSlot widthProp = new FloatSlot(this, 2, 4, 2, null);
	public final FloatSlot heightProp = new FloatSlot(this, 3, 5, 3, null);
	public final FloatTrack			xProp = new FloatTrack(this, 4, 6, 4, null);
	public final FloatTrack			yProp = new FloatTrack(this, 5, 7, 5, null);
	public final IntItem			clipper = new IntItem(this, 6, -1, -1, null);
	public final IntArrayTrack	filter = new IntArrayTrack(this, 7, -1, -1, null);
    public final int bindChild(Component2 component, Visitor value, Field field) {
        boolean result = true;
        switch(component.getKind()) {
        case 3:
            Node node = this.getValue();
            // Only a MediaChannel parent is enabled; any other parent is left unchanged.
            if (node instanceof MediaChannel) {
                ((MediaChannel)node).setEnabled(true);
            }
        // Case 3 falls through to here, so this method always returns 1.
        default:
            return result?1:0;
        }
    }
	public final boolean handleEvent(int code, Component2 component)
	{
		switch ( component.getKind() )
		{
		case 3:
			// listener may be null, so the refresh is skipped when the group has none.
			if (listener != null) {
				listener.markNeedsLayout();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Children come from nameProp and not from itemList, which getChildList returns; the two can
	 * differ.
	 */
	public final Enumeration children() {
		return nameProp.getItems().elements();
	}

	public final Vector getChildList()
	{
		return itemList.getItems();
	}

	public final void configure(int index, int subIndex, BaseNode node)
	{
		// The node is attached to nameProp before it is inserted, so it is already attached when
		// it enters the list.
		node.setParent(nameProp);
		nameProp.insertItem(index, subIndex, (ItemNode)node);
	}

    public final void applyUpdate(EventDispatcher dispatcher, int flags, int phase, int depth, ItemHandle handle, Context context, boolean force, PanelListener listener, long time, ChildContainer container, ItemHandle target) {
        super.applyUpdate(dispatcher, flags, phase, depth, handle, context, force, listener, time, container, target);
        // Each flag bit set here sends its own dispatch, in a fixed order: 0x20 first, then 0x100.
        if((flags & 0x20) != 0) {
            dispatcher.dispatch(this, 32, depth, handle, context, force, container, target);
        }

        if((flags & 0x100) != 0) {
            dispatcher.dispatch(this, 256, depth, handle, context, force, container, target);
        }

        Enumeration items = this.children();

        while(items.hasMoreElements()) {
            ((ItemNode)items.nextElement()).applyUpdate(dispatcher, flags, phase, depth, handle, context, force, listener, time, container, target);
        }

    }
}
