/**
 * ServerCommand: holds the command a trigger would send up to the server at url. The player
 * has no channel back to a server, so a trigger changes nothing here.
 */
public final class ServerCommand extends VisualElement implements Dispatchable, Processable {
    public final ToggleNode trigger = new ToggleNode(this, -1, 0, -1, null);
    public final ToggleNode enable = new ToggleNode(this, 0, 1, 0, null);
    public final ListComponent url = new ListComponent(this, 1, 2, 1, null);
    public final StringValue command = new StringValue(this, 2, 3, 2, null);

    /**
     * Events are accepted and dropped. Nothing is sent and no field changes.
     */
    public final boolean handleEvent(int index, Component2 event) {
        return true;
    }
}
