/**
 * Media control node: mediaStartTime starts at -1.0, mediaSpeed at 1.0, and preRoll and enabled
 * on; it reacts to no events.
 */
public final class ParamNode extends OwnedElement implements Dispatchable, Processable {
    public final ListComponent url = new ListComponent(this, 0, 0, 0, null);
    /**
     * mediaStartTime and mediaSpeed are given explicit starting values here; mediaStopTime takes
     * whatever the five-argument FloatTrack constructor sets.
     */
    public final FloatTrack mediaStartTime = new FloatTrack(this, 1, 1, 1, null, -1.0D);
    public final FloatTrack mediaStopTime = new FloatTrack(this, 2, 2, 2, null);
    public final FloatSlot mediaSpeed = new FloatSlot(this, 3, 3, 3, null, 1.0F);
    public final ToggleNode loop = new ToggleNode(this, 4, 4, 4, null);
    public final ToggleNode preRoll = new ToggleNode(this, 5, 5, 5, null, true);
    public final ToggleNode mute = new ToggleNode(this, 6, 6, 6, null);
    public final ToggleNode enabled = new ToggleNode(this, 7, 7, 7, null, true);
    /**
     * isPreRolled is built like PlainNode's send-only fields, with -1 as its second and third
     * constructor arguments, and unlike the other slots of this node.
     */
    public final ToggleNode isPreRolled = new ToggleNode(this, -1, -1, 8, null);

    public final boolean handleEvent(int index, Component2 component) {
        return true;
    }
}
