/**
 * Creates the player the applet drives.
 */
public class TransportFactory {
    public static Transport create() {
        // Every call builds a new MediaPlayerPanel, and no instance is shared.
        return new MediaPlayerPanel();
    }
}
