/**
 * Parameter node with min and max tracks (min starts at -1.0), a scale starting at 1.0, and four
 * toggles; it reacts to no events.
 */
public final class ParamNode extends OwnedElement implements Dispatchable, Processable {
    public final ListComponent rootSlot = new ListComponent(this, 0, 0, 0, null);
    public final FloatTrack minSlot = new FloatTrack(this, 1, 1, 1, null, -1.0D);
    public final FloatTrack maxSlot = new FloatTrack(this, 2, 2, 2, null);
    public final FloatSlot scaleSlot = new FloatSlot(this, 3, 3, 3, null, 1.0F);
    public final ToggleNode enabledSlot = new ToggleNode(this, 4, 4, 4, null);
    public final ToggleNode visibleSlot = new ToggleNode(this, 5, 5, 5, null, true);
    public final ToggleNode lockedSlot = new ToggleNode(this, 6, 6, 6, null);
    public final ToggleNode activeSlot = new ToggleNode(this, 7, 7, 7, null, true);
    public final ToggleNode indexSlot = new ToggleNode(this, -1, -1, 8, null);

    public final boolean handleEvent(int index, Component2 component) {
        return true;
    }
}
