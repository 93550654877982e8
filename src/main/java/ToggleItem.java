import java.util.Vector;

public final class ToggleItem extends CompositeBase
{
	public final ListComponent	url = new ListComponent(this, 0, 0, 0, null);
	public final ToggleNode	repeatS = new ToggleNode(this, 1, -1, -1, null, true);
	public final ToggleNode	repeatT = new ToggleNode(this, 2, -1, -1, null, true);
	/**
	 * Kind 0 (the url) reloads the image and tells the listener before the common update below runs.
	 */
	public final boolean handleEvent(int code, Component2 component)
	{
		switch ( component.getKind() )
		{
		case 0:
			reloadValue(true);
			if ( listener != null )
			{
				listener.markTextureChanged();
			}
			break;
		default:
			break;
		}
		// This runs for every kind, so kind 0 tells the listener twice: texture, then structure.
		if ( listener != null )
		{
			listener.markStructureChanged();
		}
		return true;
	}
        public final Vector getChildList()
	{
		return url.getItems();
	}
        
    public final void applyUpdate(EventDispatcher dispatcher, int flags, int phase, int depth, ItemHandle handle, Context context, boolean force, PanelListener listener, long time, ChildContainer container, ItemHandle target) {
        super.applyUpdate(dispatcher, flags, phase, depth, handle, context, force, listener, time, container, target);
        // Only flag 0x100 is dispatched; 0x20 is not handled here.
        if((flags & 0x100) != 0) {
            dispatcher.dispatch(this, 256, depth, handle, context, force, container, target);
        }
    }    
}
