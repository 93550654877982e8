import java.util.Enumeration;
import java.util.Vector;

/**
 * Audio source whose children are reached through childList.
 */
public final class ItemGroup extends ChildContainer implements Selectable, Groupable
{
	public final ItemListNode	addChildren = new ItemListNode(this, -1, 0, -1, null);
	public final ItemListNode	removeChildren = new ItemListNode(this, -1, 1, -1, null);
	public final ItemListNode		childList = new ItemListNode(this, 0, 2, 0, null);
	public final ListComponent	url = new ListComponent(this, 1, 3, 1, null);
	public final FloatSlot pitch = new FloatSlot(this, 2, 4, 2, null);
	public final FloatSlot speed = new FloatSlot(this, 3, 5, 3, null);
	public final FloatTrack			startTime = new FloatTrack(this, 4, 6, 4, null);
	public final FloatTrack			stopTime = new FloatTrack(this, 5, 7, 5, null);
	public final IntItem			numChannels = new IntItem(this, 6, -1, -1, null);
	public final IntArrayTrack	phaseGroup = new IntArrayTrack(this, 7, -1, -1, null);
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
	 * Children come from childList and not from url, which getChildList returns; the two can
	 * differ.
	 */
	public final Enumeration children() {
		return childList.getItems().elements();
	}

	public final Vector getChildList()
	{
		return url.getItems();
	}

	public final void configure(int index, int subIndex, BaseNode node)
	{
		// The node is attached to childList before it is inserted, so it is already attached when
		// it enters the list.
		node.setParent(childList);
		childList.insertItem(index, subIndex, (ItemNode)node);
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
