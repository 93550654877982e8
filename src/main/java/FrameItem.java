/**
 * After its own dispatch, the update is passed down to its single audioSource node.
 */
public final class FrameItem extends OwnedElement implements Dispatchable, Processable
{
	public final FloatSlot intensity = new FloatSlot(this, 0, 0, 0, null);
	public final FloatPoint2			location = new FloatPoint2(this, 1, 1, 1, null);
	public final ItemNode		audioSource = new ItemNode(this, 2, 2, 2, null);
	public final ToggleNode		spatialize = new ToggleNode(this, 3, -1, -1, null);
	public final boolean handleEvent(int code, Component2 component)
	{
		switch ( component.getKind() )
		{
		default:
			break;
		}
		return true;
	}

    public final void applyUpdate(EventDispatcher dispatcher, int flags, int phase, int depth, ItemHandle handle, Context context, boolean force, PanelListener listener, long time, ChildContainer container, ItemHandle target) {
        super.applyUpdate(dispatcher, flags, phase, depth, handle, context, force, listener, time, container, target);
        // Only flag 8 is dispatched here, unlike the 0x20 and 0x100 used by the group classes.
        if((flags & 8) != 0) {
            dispatcher.dispatch(this, 8, depth, handle, context, force, container, target);
        }

        // audioSource is updated after this item's own dispatch, so the child sees the state
        // already dispatched.
        this.audioSource.applyUpdate(dispatcher, flags, phase, depth, handle, context, force, listener, time, container, target);
    }

}
