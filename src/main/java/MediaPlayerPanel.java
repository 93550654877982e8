import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Playback states: 0 Closed, 1 Stopped, 2 Playing, 3 Paused. Nearly every method locks this panel,
 * so listener callbacks run while it is held.
 */
public class MediaPlayerPanel extends Panel implements Transport, PacketLossPlayer, PlayerSession, PlayerEvents, Runnable, ComponentListener {

    public final Vector listeners = new Vector();
    private int playState;
    private String mediaUrl = "";
    private MediaSourceProxy loader;
    private MediaClock clock;
    private Playback renderer;
    private SoundControl audioController;
    private ServiceSession session;
    private AttributeBox initDescriptor;
    private SyncClock syncClock;
    private StreamController streamController;
    private SessionFactory sessionFactory;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private boolean autoResize = true;
    private boolean pixelMetrics = true;
    private int preferredWidth, preferredHeight;
    private Thread pollThread;
    private volatile boolean stopRequested;
    /**
     * End-of-media mode: 0 none, 1 stop, 2 stop and replay.
     */
    private volatile int endAction = 0;
    private volatile boolean transitioning;
    private long savedTime;
    private PollThread clockThread;
    private long startOffset;

    private static Class swingComponentClass;
    private int bufferPercent = 100;
    private Integer instanceKey;

    static {
        try { PlayerLoader.init(); } catch (Throwable t) {}
        try { DecoderRegistry.initialize(); } catch (Throwable t) {}
        try { ClassInit.apply(ClassInit.load()); } catch (Throwable t) {}
        try { swingComponentClass = Class.forName("javax.swing.JComponent"); } catch (Throwable t) {}
    }
    /** Creates a panel with the default media resolver. */

    public MediaPlayerPanel() {
        initialize(new MediaSourceResolver());
    }

    private final synchronized void fireActualFps(float f) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.actualFpsChanged(f);
        } while( true );
    }

    private final synchronized void fireMirroringX(boolean b) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.mirroringXChanged(b);
        } while( true );
    }

    private final synchronized void fireMirroringY(boolean b) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.mirroringYChanged(b);
        } while( true );
    }

    private final synchronized void notifyMuted(boolean b) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.muteChanged(b);
        } while( true );
    }

    private final synchronized void fireScaling(boolean b) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.scalingChanged(b);
        } while( true );
    }

    private final synchronized void fireSpeedScaling(boolean b) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.speedScalingChanged(b);
        } while( true );
    }

    private final synchronized void fireMetrics(boolean b) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.metricsChanged(b);
        } while( true );
    }

    /**
     * Add a PlayerControls listener.
     *
     * @param playerListener the listener, ignored if null or already present
     */

    public final synchronized void addListener(PlayerControls playerListener) {
        if( playerListener != null && !listeners.contains(playerListener) ) {
            listeners.addElement(playerListener);
            return;
        } else {
            return;
        }
    }

    /**
     * Follow the link of a tapped ShapeNode on its own thread: web pages
     * go to the listeners, anything else is opened and played here.
     */

    public final void forward(ShapeNode shapeNode) {
        ShapeValue urlInfo = shapeNode.getShape();
        if( !urlInfo.isOd ) {
            boolean flag = false;
            String s = urlInfo.url;
            if( s != null ) {
                String s1 = s.toLowerCase();
                // Treats http(s) links as web pages when they end in a page suffix or the last dot
                // is before the last slash (no file extension).
                if( s1.startsWith("http://") || s1.startsWith("https://") )
                    if( s1.endsWith(".htm") || s1.endsWith(".html") || s1.endsWith(".asp") || s1.endsWith(".jsp") || s1.lastIndexOf(".") <= s.lastIndexOf("/") )
                        flag = true;
                // Starts a thread at once; nothing here waits for it.
                new AnchorThread(urlInfo.url, flag);
            }
        }
        return;
    }

    /** True iff a session is open and reports ready. */

    public final synchronized boolean canPause() {
        return session == null ? false : session.isReady();
    }

    public final synchronized boolean canSeek() {
        return session == null ? false : session.isSeekable();
    }

    public final synchronized boolean canSetVolume() {
        // audioController is created in initialize, so this works before anything is opened.
        return audioController.isAvailable();
    }

    private final synchronized void fireStateChange(int state) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.stateChanged(state);
        } while( true );
    }

    /** Close the open media, stopping playback first if needed. Does nothing when already closed. */

    public final synchronized void close() throws IOException {
        // Closing needs Stopped; playing or paused media is stopped first.
        if( playState == 0 )
            return;
        if( playState == 2 || playState == 3 )
            stopPlayback();
        initDescriptor = null;
        session.close();
        session = null;
        // clockThread is null-checked here but joined below unconditionally.
        if( clockThread != null )
            clockThread.stopLoop();
        renderer.stopWorker();
        clock.reset();
        try {
            // Waits at most 119 ms for the poll loop to end; it may still be running after.
            clockThread.join(119L);
        }
        catch( InterruptedException e ) { }
        clockThread = null;
        savedTime = 0L;
        videoWidth = -1;
        videoHeight = -1;
        setState(0);
        // Explicit collection after releasing initDescriptor and session.
        System.gc();
    }

    public final synchronized void componentHidden(ComponentEvent componentEvent) {}

    public final synchronized void componentMoved(ComponentEvent componentEvent) {}

    /** Tell the listeners the panel's new size. */

    public final synchronized void componentResized(ComponentEvent componentEvent) {
        Dimension dimension = getSize();
        fireResized(dimension.width, dimension.height);
    }

    public final synchronized void componentShown(ComponentEvent componentEvent) {}

    private final synchronized void fireFps(float f) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.fpsChanged(f);
        } while( true );
    }

    public final synchronized float getActualFPS() {
        return renderer.getActualFPS();
    }

    public final synchronized long getDuration() {
        return session == null ? 0L : session.getDuration();
    }

    public final synchronized float getFPS() {
        return playState == 0 ? 0.0F : renderer.getRate();
    }

    public final boolean getMetrics() {
        return pixelMetrics;
    }

    public final synchronized boolean getMirroringX() {
        return renderer.getMirroringX();
    }

    public final synchronized boolean getMirroringY() {
        return renderer.getMirroringY();
    }

    public final synchronized boolean getMute() {
        return audioController.isMuted();
    }

    public final synchronized long getMasterDuration() {
        return clock.getStartTime();
    }

    public final synchronized int getEndAction() {
        return endAction;
    }

    public final synchronized Dimension getPreferredSceneSize() {
        return new Dimension(videoWidth, videoHeight);
    }

    public final synchronized Dimension getPreferredSize() {
        return preferredWidth != 0 ? new Dimension(preferredWidth, preferredHeight) : super.getPreferredSize();
    }

    public final synchronized int getRTSPMode() {
        return ServiceSession.getInstanceCount();
    }

    public final synchronized boolean getScaling() {
        return renderer.getScaling();
    }

    public final synchronized Dimension getSize() {
        return super.getSize();
    }

    public final synchronized double getSpeed() {
        return clock.getRate();
    }

    public final synchronized boolean getSpeedScaling() {
        return renderer.getSpeedScaling();
    }

    public final synchronized int getState() {
        return playState;
    }

    public final synchronized String getStateName() {
        switch( playState ) {
            case 0:
            default:
                return "Closed";

            case 2:
                return "Playing";

            case 1:
                return "Stopped";

            case 3:
                return "Paused";
        }
    }

    /**
     * Return the current media timestamp in milliseconds. After a stop
     * (savedTime != 0) the saved value wins over the live clock.
     */

    public final synchronized long getTime() {
        // A stored time of exactly 0 cannot be told apart from none, so the live clock is used
        // then.
        return savedTime != 0L ? savedTime : clock.getDuration();
    }

    public final synchronized double getVolume() {
        return audioController.getVolume();
    }

    /** Convenience wrapper used by the anchor thread. */

    public final synchronized void openAndPlay(String s) {
        try {
            reset();
            openMedia(s, 1);
            startPlayback();
        }
        catch( IOException e ) { }
    }

    /**
     * Once the media time has passed the stream length by 100 ms, stop
     * playback (unless mode 0) and, in mode 2, start it again. Returns
     * whether that end was reached.
     */

    private final synchronized boolean stepTime() {
        // Only fires in Playing or Paused with a seekable session, 100 ms past the length, and not
        // once stopThread has asked the loop to end; pollThread is cleared first so stopPlayback's
        // join does not wait on this very thread.
        if( !stopRequested && hasDuration() && getState() != 0 && getState() != 1 && getTime() >= getDuration() + 100L ) {
            if( endAction != 0 ) {
                pollThread = null;
                savedTime = getDuration();
                stopPlayback();
                if( endAction == 2 )
                    try {
                        // Replay errors are ignored; the state then stays Stopped.
                        startPlayback();
                    }
                    catch( Exception e ) { }
            }
            return true;
        }
        return false;
    }

    private final synchronized void applySize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fireSizeChange(width, height);
        // Negative sizes mean unknown and never resize.
        if( autoResize && width >= 0 && height >= 0 ) {
            preferredWidth = width;
            preferredHeight = height;
            Container container = getParent();
            if( container instanceof Window ) {
                Window window = (Window)container;
                // A top-level parent is hidden, packed twice and shown so it adopts the new
                // preferred size.
                window.hide();
                window.pack();
                window.pack();
                window.show();
            } else
            if( container != null ) {
                if( preferredWidth > 0 && preferredHeight > 0 )
                    setSize(preferredWidth, preferredHeight);
                container.validate();
                validate();
            }
        }
    }

    private final synchronized void applyMetrics(boolean flag) {
        pixelMetrics = flag;
        fireMetrics(flag);
    }

    private final synchronized void fireOpenDocument(String srcUrl) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.openDocument(srcUrl);
        } while( true );
    }

    public final synchronized boolean hasDuration() {
        return session == null ? false : session.hasDuration();
    }

    public final synchronized boolean hasPreferredSceneSize() {
        return session == null ? false : videoWidth >= 0 && videoHeight >= 0;
    }

    private final synchronized void initialize(MediaSourceOpener resolver) {
        // One key per panel, passed to each session factory.
        instanceKey = new Integer(hashCode());
        addComponentListener(this);
        setBackground(Color.black);

        loader = new MediaSourceProxy(resolver);
        clock = new MediaClock();
        clock.clear();
        boolean swingHook = (swingComponentClass != null && swingComponentClass.isInstance(this));
        renderer = new PlaybackLoop(clock, swingHook);
        renderer.setListener(this);
        audioController = new SoundControl();
        setLayout(new BorderLayout());
        add("Center", renderer.getVisualComponent());
        setState(0);
    }
    /** Tells the listeners that play was requested with nothing open. */

    private final synchronized void firePlayRequestedWhileClosed() {
    	Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.playRequestedWhileClosed();
        } while( true );
    }

    private final boolean pollOnce() {
        // Skips the check while a stop is in progress so the loop does not stop twice.
        return !transitioning ? stepTime() : false;
    }

    private final synchronized void fireResized(int width, int height) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.resized(width, height);
        } while( true );
    }

    private final synchronized void fireTime(long ms) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.timeChanged(ms);
        } while( true );
    }

    private final synchronized void fireSizeChange(int width, int height) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.sceneSizeChanged(width, height);
        } while( true );
    }

    public final synchronized void removeListener(PlayerControls playerListener) {
        listeners.removeElement(playerListener);
    }

    /** Undo a pause and flip the state back to Playing. */

    public final synchronized void resume() throws IOException, IllegalStateException {
        if( playState == 2 )
            return;
        if( playState != 3 ) {
            // Only Paused may resume; Closed or Stopped throw.
            throw new IllegalStateException();
        } else {
            renderer.cancelSync();
            session.resume();
            clock.resume();
            setState(2);
            return;
        }
    }

    public final void run() {
        // Checks about every 49 ms until stopRequested or a replay's new poll thread replaces this
        // one; a true result from pollOnce loops again at once.
        while( !stopRequested && pollThread == Thread.currentThread() )
            if( !pollOnce() )
                try {
                    Thread.sleep(49L);
                }
                catch( InterruptedException e ) { }
    }

    /** Seek the open session and the clock to an absolute media time (ms). */

    public final synchronized void seek(long startTime) throws IOException, IllegalStateException {
        if( playState == 0 )
            throw new IllegalStateException();
        // Seeking needs a session whose service can seek.
        if( !canSeek() )
            throw new IllegalStateException();
        long time = getTime();
        // The clock runs ahead of the media time by the sync interval and the first unit's arrival.
        clock.seek(startTime + clock.getMediaTime() - time);
        // The clock's seek pauses it; in Playing it runs on from there.
        if( playState == 2 )
            clock.resume();
        // Back in Playing or Paused, new rings and decoders take the file again from its first frame
        // and apply the units up to the target at once. The sound channels are stopped, which drops
        // their buffered sound, then closed as on stop.
        if( startTime < time && sessionFactory != null ) {
            sessionFactory.close();
            audioController.notifyListeners(3);
            audioController.notifyListeners(1);
            session.seekTo(startTime);
            openTracks();
        }
    }

    private final synchronized void fireDuration(long duration) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.durationChanged(duration);
        } while( true );
    }

    public final synchronized void setAutoResize(boolean flag) {
        autoResize = flag;
    }

    public final void onSizeChanged(int width, int height) {
        if( !transitioning )
            applySize(width, height);
    }

    public final synchronized void setFPS(float f) {
        renderer.setRate(f);
        fireFps(f);
    }

    public final void onMetricsChanged(boolean flag) {
        if( !transitioning )
            applyMetrics(flag);
    }

    public final synchronized void setMirroringX(boolean flag) {
        renderer.setMirroringX(flag);
        fireMirroringX(flag);
    }

    public final synchronized void setMirroringY(boolean flag) {
        renderer.setMirroringY(flag);
        fireMirroringY(flag);
    }

    public final synchronized void setMute(boolean flag) {
        audioController.setMuted(flag);
        notifyMuted(flag);
    }

    public final synchronized void setScaling(boolean flag) {
        renderer.setScaling(flag);
        fireScaling(flag);
    }

    /** Pass the flag to the renderer's speed scaling setter, then to the listeners. */

    public final synchronized void setSpeedScaling(boolean flag) {
        renderer.setSpeedScaling(flag);
        fireSpeedScaling(flag);
    }

    /** Configure the open session; ignored when no session is open. */

    public final synchronized void setPacketLoss(boolean flag, boolean flag1, int mode)
            throws IOException {
        if( session != null )
            session.setPacketLoss(flag, flag1, mode);
    }

    /**
     * Set what happens at the end of the media: 0 nothing (the watcher
     * thread stops), 1 stop, 2 stop and play again. Other modes throw
     * IllegalArgumentException.
     */

    public final synchronized void setEndAction(int mode) {
        switch( mode ) {
            case 0:
                // Mode 0 also joins the watcher thread, so the caller blocks until it ends.
                endAction = mode;
                stopThread();
                break;

            case 1:
                endAction = mode;
                startThread();
                break;

            case 2:
                endAction = mode;
                startThread();
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    /** Pass a mode from 0 to 4 on to the session class. */

    public final synchronized boolean setRTSPMode(int mode) {
        if( mode >= 0 && mode <= 4 )
            return ServiceSession.isSupported(mode);
        else
            throw new IllegalArgumentException((new StringBuffer()).append("Invalid RTSP mode ").append(mode).toString());
    }

    public final synchronized void setSize(int width, int height) {
        // Non-positive sizes are ignored; valid ones also become the preferred size.
        if( width > 0 && height > 0 )
            super.setSize(preferredWidth = width, preferredHeight = height);
    }

    /** Set the clock rate and dispatch fireSpeed to the listeners. */

    public final synchronized void setSpeed(double speed) {
        clock.setRate(speed);
        fireSpeed(speed);
    }

    /** Store the new state and pass it to the audio controller and the listeners. */

    private final synchronized void setState(int i) {
        playState = i;
        audioController.notifyListeners(playState);
        fireStateChange(playState);
    }

    public final synchronized void setVolume(double volume) {
        audioController.setVolume((float)volume);
        fireVolume(volume);
    }

    private final synchronized void fireSpeed(double speed) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.speedChanged(speed);
        } while( true );
    }

    private final synchronized void fireVolume(double volume) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.volumeChanged(volume);
        } while( true );
    }

    /**
     * Kick off playback: build the sync chain (clock -> sync clock ->
     * stream controller -> session factory) and flip the state to Playing.
     * With nothing open only the listeners are told.
     */

    public final synchronized void startPlayback()
            throws IOException, IllegalStateException {
        // Play with nothing open only notifies listeners, no exception.
        if( playState == 0 ) {
            firePlayRequestedWhileClosed();
            return;
        }
        if( playState != 1 )
            throw new IllegalStateException();
        System.gc();
        clock.reset();
        savedTime = 0L;
        renderer.start();
        openTracks();
        session.start();
        setState(2);
        // Thread start comes after the state is 2, since startThread rejects Closed and Stopped.
        startThread();
    }

    /** Build the sync chain (sync clock -> stream controller -> session factory) on the running clock. */
    private final void openTracks() throws IOException {
        syncClock = new SyncClock(clock);
        // Sync interval is buffer time plus 250 ms, scaled by bufferPercent: 1000 ms buffer at
        // 100% gives 1250.
        syncClock.setSyncInterval((session.getBufferTime() + 250L) * bufferPercent / 100L);
        streamController = new StreamController(renderer.getEngine(), syncClock, this);
        session.setEnabled(true);
        sessionFactory = new SessionFactory(initDescriptor, session, syncClock, streamController, audioController, instanceKey);
    }

    /**
     * Start the poll loop thread. Guards: only start when state is
     * Playing/Paused, track is seekable, length > 0, endAction != 0, and
     * no thread is already live.
     */

    private final synchronized void startThread() {
        // A second call while a thread exists does nothing.
        if( getState() != 0 && getState() != 1 && hasDuration() && getDuration() > 0L && endAction != 0 && pollThread == null ) {
            stopRequested = false;
            pollThread = new Thread(this);
            pollThread.start();
        }
    }

    public final synchronized void step(long l) throws IOException, IllegalStateException {
        if( !canPause() ) {
            throw new IllegalStateException();
        } else {
            clock.onIdle(l);
            return;
        }
    }

    /**
     * Stop playback: save the media time, spin down the poll thread,
     * session, session factory, renderer and clock, then flip state to
     * Stopped.
     */

    public final synchronized void stopPlayback()
            throws IllegalStateException {
        if( playState == 1 )
            return;
        if( playState == 0 )
            throw new IllegalStateException();
        // Blocks resize, metrics and end polling until the state is Stopped.
        transitioning = true;
        try {
            // Saved before stopping so getMediaTime keeps the last position.
            savedTime = getTime();
            stopThread();
            try {
                session.stop();
            }
            catch( Exception e ) { }
            sessionFactory.close();
            renderer.stop();
            clock.stop();
        }
        catch( Exception e ) { }
        // Runs even if the steps above threw, so the renderer and state always end Stopped.
        renderer.stop();
        sessionFactory = null;
        streamController = null;
        syncClock = null;
        clock.reset();
        setState(1);
        System.gc();
        transitioning = false;
    }

    /**
     * Stop the poll loop thread: set stopRequested, then join until the
     * thread is no longer alive.
     */

    private final synchronized void stopThread() {
        // Waits on the panel lock, which releases it, so a loop thread blocked in stepTime can enter,
        // see stopRequested and end; stepTime clears pollThread before stopping from the loop thread.
        stopRequested = true;
        if( pollThread != null ) {
            while( pollThread != null && pollThread.isAlive() )
                try {
                    wait(49L);
                }
                catch( InterruptedException e ) { }
            pollThread = null;
        }
    }

    /**
     * Best-effort close: stops playback if needed, then closes the session
     * if the state is Stopped. Returns false if closing failed.
     */

    public final synchronized boolean reset() {
        try {
            if( playState == 3 || playState == 2 )
                stopPlayback();
            // Only Stopped media is closed; Closed stays as is.
            if( playState == 1 )
                close();
            return true;
        }
        catch( IOException e ) {
            return false;
        }
    }

    private final synchronized void fireMediaUrl(String srcUrl) {
        Enumeration enumeration = listeners.elements();

        do {
            if( !enumeration.hasMoreElements() )
                return;
            PlayerControls playerListener = (PlayerControls)enumeration.nextElement();
            playerListener.mediaUrlChanged(srcUrl);
        } while( true );
    }

    /** Pause playback: sync the renderer, pause the session and clock, then flip the state to Paused. */

    public final synchronized void pause()
            throws IOException, IllegalStateException {
        if( playState == 3 )
            return;
        if( playState != 2 )
            throw new IllegalStateException();
        // State 2 alone is not enough; the session must also report ready.
        if( !canPause() ) {
            throw new IllegalStateException();
        } else {
            renderer.requestSync();
            session.pause();
            clock.pause();
            setState(3);
            return;
        }
    }

    public final void open(String s)
            throws IOException, IllegalStateException {
        openMedia(s, 0);
    }

    /**
     * Open a media source. Rejects a null URL and any state but Closed,
     * resets video dimensions, opens the loader session, starts the
     * renderer, reads the header from the session (on BoxFormatException
     * the renderer is stopped and an IOException thrown), optionally
     * applies startOffset, starts the clock thread, and flips state to
     * Stopped.
     */

    private final synchronized void openMedia(String s, int i)
            throws IOException, IllegalStateException {
        if( s == null )
            throw new NullPointerException();
        if( playState != 0 )
            throw new IllegalStateException();
        videoWidth = -1;
        videoHeight = -1;
        // The renderer starts before the header is read; on a bad header it is stopped again, but
        // session stays set while the state remains Closed.
        session = loader.open(s, i);
        renderer.start();
        try {
            byte header[] = session.getInitData();
            initDescriptor = new AttributeBox(header, header.length);
        }
        catch( BoxFormatException e ) {
            renderer.stopWorker();
            throw new IOException(e.toString());
        }
        if( startOffset > 0L )
            try {
                session.setMaxBandwidth(startOffset);
            }
            catch( IOException e ) { }
        // The poll thread starts in its constructor.
        clockThread = new PollThread();
        setState(1);
        // Reference comparison: an equal string from another source still fires.
        if( s != mediaUrl ) {
            mediaUrl = s;
            fireMediaUrl(s);
        }
    }


    class PollThread extends Thread {
        private final MediaPlayerPanel owner;
        public volatile boolean running;
        public long lastTime;
        public long lastDuration;
        public float lastRate;

        public PollThread() {
            owner = MediaPlayerPanel.this;
            startLoop();
        }

        private final void startLoop() {
            running = true;
            start();
        }

        /** Ask the loop to end after its current pass. */

        public final void stopLoop() {
            running = false;
        }

        /**
         * Reports time, level and non-zero duration only when they change, about every 99 ms, then
         * zeroes time and level once stopped.
         */
        public final void run() {
            try {
                do {
                    if( !running )
                        break;
                    long mediaTime = owner.getTime();
                    if( mediaTime != lastTime ) {
                        lastTime = mediaTime;
                        owner.fireTime(mediaTime);
                    }
                    float fps = owner.getActualFPS();
                    if( fps != lastRate ) {
                        lastRate = fps;
                        owner.fireActualFps(fps);
                    }
                    long duration = owner.getDuration();
                    if( duration != 0L && duration != lastDuration ) {
                        lastDuration = duration;
                        owner.fireDuration(duration);
                    }
                    Thread.sleep(99L);
                } while( true );
                owner.fireTime(0L);
                owner.fireActualFps(0.0F);
            }
            catch( InterruptedException e ) {
                return;
            }
        }
    }


    class AnchorThread extends Thread {
        private final MediaPlayerPanel owner;

        public AnchorThread(String s, boolean flag) {
            super("GotoAnchor");
            owner = MediaPlayerPanel.this;
            anchor = s;
            hasAnchor = flag;
            start();
        }

        public final void run() {
            // Web pages go to listeners; other links close current media and play the new one.
            if( hasAnchor )
                owner.fireOpenDocument(anchor);
            else
                owner.openAndPlay(anchor);
        }

        private String anchor;
        private boolean hasAnchor;
    }

}
