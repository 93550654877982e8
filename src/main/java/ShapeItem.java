/*
 * Declares a shape node's properties as child components, each with a tag, copy tag and index. The
 * update pass runs the superclass update first, then dispatches for flag bits 0x20 and 0x100.
 */
import java.util.Vector;

/**
 * Leaf in the update pass; it dispatches for itself but does not recurse into url.
 */
public final class ShapeItem extends VisualElement implements Groupable, Selectable
{
	public final StringValue		description = new StringValue(this, 0, 0, 0, null);
	public final ToggleNode		loop = new ToggleNode(this, 1, 1, 1, null);
	public final FloatSlot pitch = new FloatSlot(this, 2, 2, 2, null);
	public final FloatTrack			startTime = new FloatTrack(this, 3, 3, 3, null);
	public final FloatTrack			stopTime = new FloatTrack(this, 4, 4, 4, null);
	public final ListComponent	url = new ListComponent(this, 5, 5, 5, null);
	/**
	 * duration and isActive get -1 as tag and copy tag, while the fields above use one number for
	 * all three.
	 */
	public final FloatTrack			duration = new FloatTrack(this, -1, -1, 6, null);
	public final ToggleNode		isActive = new ToggleNode(this, -1, -1, 7, null);
	/**
	 * No kind has its own case, so every event returns true with no side effect.
	 */
	public final boolean handleEvent(int code, Component2 component)
	{
		switch ( component.getKind() )
		{
		default:
			break;
		}
		return true;
	}

	/**
	 * The child list is the url component's item vector.
	 */
	public final Vector getChildList()
	{
		return url.getItems();
	}
        
    public final void applyUpdate(EventDispatcher dispatcher, int flags, int phase, int depth, ItemHandle handle, Context context, boolean force, PanelListener listener, long time, ChildContainer container, ItemHandle target) {
        super.applyUpdate(dispatcher, flags, phase, depth, handle, context, force, listener, time, container, target);
        // Each bit dispatches with its own code, so flags holding both bits dispatch twice, 32
        // before 256.
        if((flags & 0x20) != 0) {
            dispatcher.dispatch(this, 32, depth, handle, context, force, container, target);
        }
    
        if((flags & 0x100) != 0) {
            dispatcher.dispatch(this, 256, depth, handle, context, force, container, target);
        }
    }    
}
