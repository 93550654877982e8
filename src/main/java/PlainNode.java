/**
 * Node whose root list is the only slot with an index; the coordinate, flag and text slots have
 * only an id.
 */
public final class PlainNode extends OwnedElement implements Dispatchable, Processable {
    public final ListComponent rootSlot = new ListComponent(this, 0, 0, 0, null);
    public final FloatTrack xSlot = new FloatTrack(this, -1, -1, 1, null);
    public final FloatTrack ySlot = new FloatTrack(this, -1, -1, 2, null);
    public final FloatTrack zSlot = new FloatTrack(this, -1, -1, 3, null);
    public final ToggleNode flagSlot = new ToggleNode(this, -1, -1, 4, null);
    public final TextItemList textSlot = new TextItemList(this, -1, -1, 5, null);

    public final boolean handleEvent(int index, Component2 component) {
        return true;
    }
}
