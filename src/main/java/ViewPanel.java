/*
 * AWT panel base that ties a PlayerControls object, made by the subclass, to a Transport host.
 * bind stores the host and the active flag, attach creates the state and registers it with the
 * host, and detach unregisters that same state. A static ready flag records whether posting to the
 * AWT event queue worked when the class loaded.
 */
import java.awt.EventQueue;
import java.awt.Panel;

public abstract class ViewPanel extends Panel {
    public Transport host;
    public boolean active;
    private PlayerControls state;
    private static boolean ready = true;

    public ViewPanel() {
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    /**
     * bind must run first, since a null host makes addListener throw NullPointerException; a
     * second attach replaces the stored state without removing the first one.
     */
    public final void attach() {
        this.state = this.createState();
        this.host.addListener(this.state);
    }

    public final void detach() {
        this.host.removeListener(this.state);
        this.refresh();
    }

    public void bind(Transport host, boolean active) {
        this.host = host;
        this.active = active;
    }

    public abstract PlayerControls createState();

    public final void refresh() {
    }

    public abstract void update();

    /**
     * The subclass update already sees the new flag; the caller gets the previous one back.
     */
    public final boolean swapActive(boolean active) {
        boolean previous = this.active;
        this.active = active;
        this.update();
        return previous;
    }

    public final boolean isReady() {
        return ready;
    }

    static {
        // Checks whether the AWT event queue is usable.
        try {
            EventQueue.invokeLater(new Runnable() {

                public final void run() {
                    ViewPanel.setReady(true);
                }
            });
            // Reached only when invokeLater did not throw; any Throwable leaves the flag false.
            ready = true;
        } catch (Throwable t) {
            ready = false;
        }

    }
}
