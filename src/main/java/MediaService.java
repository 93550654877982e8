import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Abstract base class for media delivery services.
 *
 * <p>Optional operations throw {@link IOException} or do nothing
 * unless a subclass overrides them.
 */
public abstract class MediaService {

    private boolean active;
    private boolean busy;
    private boolean durationKnown;
    private boolean seekable;

    /** Returns whether the service is active. */
    public boolean isActive() {
        return this.active;
    }

    /** Returns whether the service is busy. */
    public boolean isBusy() {
        return this.busy;
    }

    /** Opens a source for the given stream id. */
    public abstract StreamSource openSource(int nodeId, boolean recurrent)
            throws IOException;

    /** Closes the service and all associated resources. */
    public abstract void closeService() throws IOException;

    /** Always returns null. */
    public final SceneNode2 findNode(SessionHeader header, Hashtable table) {
        // Ignores both arguments.
        return null;
    }

    /** Returns the duration of the content; 0 by default. */
    public long getDuration() {
        return 0;
    }

    /** Returns the initialization data for this service. */
    public abstract byte[] getInitData() throws IOException;

    /** Returns the buffer time for this service in milliseconds. */
    public final long getBufferTime() {
        // Fixed at 750 ms and final, so subclasses cannot change it.
        return 750;
    }

    /** Returns the number of active service instances. */
    public static int getInstanceCount() {
        return instanceCount;
    }

    /** Returns the track descriptions, or null. */
    public TrackInfo[] getTracks() {
        return null;
    }

    /** Returns whether the content has a known duration. */
    public boolean hasDuration() {
        return this.durationKnown;
    }

    /** Returns whether this service is seekable. */
    public boolean isSeekable() {
        // No code here sets this flag, so it is false unless a subclass overrides the method;
        // ServiceSession then reads through a PlaybackSession.
        return this.seekable;
    }

    /** Initializes the service with the given locator; unsupported by default. */
    public void open(String locator) throws IOException, MalformedURLException {
        throw new IOException("DmifService unsupported init(String)");
    }

    /** Initializes the service from a URL; unsupported by default. */
    public void open(URL url) throws IOException {
        throw new IOException("DmifService unsupported init(url)");
    }

    /** Returns whether a source can be opened. */
    public final boolean canOpen(StreamSource source) {
        return false;
    }

    /** Returns whether a source can be closed. */
    public final boolean canClose(StreamSource source) {
        return false;
    }

    /** Pauses the service. */
    public void pause() throws IOException {
    }

    /** Resumes the paused service. */
    public void resume() throws IOException {
    }

    /** Seeks to the given position. */
    public void seekTo(long position) throws IOException {
    }

    /** Sets the maximum bandwidth; unsupported by default. */
    public void setMaxBandwidth(long bandwidth) throws IOException {
        throw new IOException("DmifService unsupported: setMaxBandwidth(long)");
    }

    /** Sets the packet loss simulation; unsupported. */
    public final void setPacketLoss(boolean flag0, boolean flag1, int value)
            throws IOException {
        // This method is final, so ServiceSession.setPacketLoss always ends in this exception.
        throw new IOException("DmifService unsupported: setPacketLoss(boolean,boolean,perc)");
    }

    /** Returns whether the given feature is supported. */
    public static boolean isSupported(int feature) {
        return false;
    }

    /** Starts the service. */
    public abstract void start() throws IOException;

    /** Stops the service. */
    public abstract void stop() throws IOException;

    public boolean supportsRegistry() {
        return true;
    }

    private static int instanceCount = 0;
    private static boolean verbose = false;
    private static long timeout = 500L;
}
