/**
 * Media sensor node: url is the only field it takes in; the times, isActive and info it only
 * sends out.
 */
public final class PlainNode extends OwnedElement implements Dispatchable, Processable {
    public final ListComponent url = new ListComponent(this, 0, 0, 0, null);
    public final FloatTrack mediaCurrentTime = new FloatTrack(this, -1, -1, 1, null);
    public final FloatTrack streamObjectStartTime = new FloatTrack(this, -1, -1, 2, null);
    public final FloatTrack mediaDuration = new FloatTrack(this, -1, -1, 3, null);
    public final ToggleNode isActive = new ToggleNode(this, -1, -1, 4, null);
    public final TextItemList info = new TextItemList(this, -1, -1, 5, null);

    public final boolean handleEvent(int index, Component2 component) {
        return true;
    }
}
