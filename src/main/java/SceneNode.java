/*
 * A scene element with four ports that reports its own events to its panel listener and takes part
 * in update broadcasts. handleEvent chooses the listener call by the kind of the port that fired:
 * kind 0 reports the node as added, kind 2 reloads its value and reports a blur, and any other
 * kind reports a focus.
 */
import java.util.Vector;

public final class SceneNode extends OwnedElement implements Dispatchable, Processable {
    public final ToggleNode firstPort = new ToggleNode(this, -1, 0, -1, null);
    public final ColorComponent secondPort = new ColorComponent(this, 0, 1, 0, null);
    public final ListComponent thirdPort = new ListComponent(this, 1, 2, 1, null);
    public final ToggleNode fourthPort = new ToggleNode(this, -1, -1, 2, null);
    
    public final boolean handleEvent(int phase, Component2 child) {
        switch (child.getKind()) {
            case 0:
                if (listener != null) {
                    listener.onNodeAdded(this);
                }
                break;
            case 2:
                // The value is reloaded before the blur is reported, replacing any value already
                // held.
                reloadValue(true);
                if (listener != null) {
                    listener.onNodeBlurred(this);
                }
                break;
            default:
                if (listener != null) {
                    listener.onNodeFocused(this);
                }
                break;
        }
        return true;
    }
    
    public final Vector getChildList() {
        return thirdPort.getItems();
    }

    public final void applyUpdate(EventDispatcher handler, int action, int tag, int phase, ItemHandle handle, Context context, boolean evaluated, PanelListener listener, long timestamp, ChildContainer container, ItemHandle formId) {
        // The base update runs first, so the listener and offset are in place before this node is
        // dispatched.
        super.applyUpdate(handler, action, tag, phase, handle, context, evaluated, listener, timestamp, container, formId);
        // Bit 0x10 dispatches with flag 16, the scene-node kind in PanelController.dispatch.
        if ((action & 0x10) != 0) {
            handler.dispatch(this, 16, phase, handle, context, evaluated, container, formId);
        }
        if ((action & 0x100) != 0) {
            handler.dispatch(this, 256, phase, handle, context, evaluated, container, formId);
        }
    }

}
