import java.util.Vector;

/**
 * Group node; a change in child list kind 4 reloads the value and tells the listener the children
 * changed.
 */
public final class ContainerNode2 extends CompositeBase implements Groupable {
    public final ToggleNode loop = new ToggleNode(this, 0, 0, 0, null);
    public final FloatSlot speed = new FloatSlot(this, 1, 1, 1, null, 1.0f);
    public final FloatTrack startTime = new FloatTrack(this, 2, 2, 2, null);
    public final FloatTrack stopTime = new FloatTrack(this, 3, 3, 3, null);
    public final ListComponent url = new ListComponent(this, 4, 4, 4, null);
    /**
     * The -1 indices leave these fields out of some of the three index sets, as duration and
     * isActive are left out of the first two.
     */
    public final ToggleNode repeatS = new ToggleNode(this, 5, -1, -1, null, true);
    public final ToggleNode repeatT = new ToggleNode(this, 6, -1, -1, null, true);
    public final FloatTrack duration = new FloatTrack(this, -1, -1, 5, null);
    public final ToggleNode isActive = new ToggleNode(this, -1, -1, 6, null);

    public final boolean handleEvent(int eventType, Component2 source) {
        switch (source.getKind()) {
            case 4:
                reloadValue(true);
                if (super.listener != null) {
                    super.listener.markTextureChanged();
                }
                break;
            default:
                break;
        }
        // The listener is told of a content change for every event, including kind 4.
        if (super.listener != null) {
            super.listener.markStructureChanged();
        }
        return true;
    }

    public final Vector getChildList() {
        return url.getItems();
    }

    public final void applyUpdate(EventDispatcher visitor, int axis, int index, int layer, ItemHandle node,
            Context slot, boolean enabled, PanelListener listener, long timestamp, ChildContainer band,
            ItemHandle previousSibling) {
        super.applyUpdate(visitor, axis, index, layer, node, slot, enabled, listener, timestamp, band,
                previousSibling);
        // Axis bits 32 and 256 also send this node to the visitor after the base traversal.
        if ((axis & 32) != 0) {
            visitor.dispatch(this, 32, layer, node, slot, enabled, band, previousSibling);
        }
        if ((axis & 256) != 0) {
            visitor.dispatch(this, 256, layer, node, slot, enabled, band, previousSibling);
        }
    }
}
