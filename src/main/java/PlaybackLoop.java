/*
 * Drives playback on a single worker thread. Each pass reads the master time from the scene
 * manager. When that time has changed, it runs the manager's update sequence, waits for the panel
 * to lock, and then syncs the panel and loader; otherwise it syncs only when the panel peer is
 * validated. The loop then sleeps to hold a frame delay. start creates the worker once and clears
 * the suspend flag, stop parks the worker and waits for it to report idle before disposing the
 * manager's bindings, and stopWorker ends the thread; the volatile flags carry these requests
 * between caller threads and the worker.
 */
import java.awt.Component;

public class PlaybackLoop implements Playback, Runnable {
    private SceneManager engine;
    private PanelController renderer;
    private PlayerSession listener;
    private Thread worker;
    /**
     * Set by stopWorker and cleared by start before a new worker is made; it ends the run loop for
     * good, whereas suspended only parks it.
     */
    private volatile boolean stopRequested;
    private MediaClock host;
    private volatile boolean suspended;
    /**
     * Written by the worker: true after a suspended pass while still suspended, false after each
     * active pass; stop polls it.
     */
    private volatile boolean idle;
    /**
     * While set, each pass with unchanged master time resets the panel peer; only cancelSync,
     * start and stop clear it.
     */
    private volatile boolean syncRequested;
    /**
     * Frames per second when positive; -1 means no fixed rate, and pacing then tops each pass up
     * to the 33 ms frameDelay.
     */
    private float playbackRate;
    /**
     * Target milliseconds per frame: 1000 / rate truncated, or 33 when no rate is set.
     */
    private long frameDelay;
    private long baseFrameDelay;

    public PlaybackLoop(MediaClock host, boolean frameBufferEnabled) {
        this.playbackRate = -1.0F;
        this.frameDelay = 33L;
        this.baseFrameDelay = 33L;
        this.host = host;
        this.renderer = new PanelController(frameBufferEnabled);
        // The manager gets this loop as output for size and metrics notices, with notification on,
        // and the panel as its sink; the panel in turn gets the manager as host.
        this.engine = new SceneManager(this, true, this.renderer, host);
        this.renderer.setHost(this.engine);
    }

    /**
     * Unlike stop, ends the worker thread: the loop exits, clears the scene root and syncs once
     * more. The join is retried in 49 ms slices with interrupts swallowed, so the call returns
     * only once the thread is dead.
     */
    public final void stopWorker() {
        if(this.worker != null) {
            this.stopRequested = true;

            while(this.worker.isAlive()) {
                try {
                    this.worker.join(49L);
                } catch (InterruptedException ignored) {
                    ;
                }
            }

            this.worker = null;
        }

    }

    public final float getActualFPS() {
        return this.renderer.getScale();
    }

    public final float getRate() {
        return this.playbackRate;
    }

    public final boolean getMirroringX() {
        return this.renderer.isPeerEnabled();
    }

    public final boolean getMirroringY() {
        return this.renderer.isPeerValid();
    }

    public final Component getVisualComponent() {
        return this.renderer.getPeerComponent();
    }

    public final CommandVisitor getEngine() {
        return this.engine;
    }

    public final boolean getScaling() {
        return this.renderer.isPeerActive();
    }

    public final boolean getSpeedScaling() {
        return this.renderer.isPeerShowing();
    }

    public final void requestSync() {
        this.syncRequested = true;
    }

    public final void cancelSync() {
        this.syncRequested = false;
    }

    /**
     * Holds the panel host's monitor, so the loader readiness read, the panel refresh and the
     * loader reset act as one step against other code locking that object; only run calls it, so
     * it runs on the worker.
     */
    private final void syncState() {
        synchronized(this.renderer.getHost()) {
            boolean playing = this.engine.isPlaying();
            this.renderer.refresh(playing);
            this.engine.advance();
        }

    }

    /**
     * Rebuilds the manager's engine and drops the old scene root before resuming; a worker left
     * parked by stop is reused, and a new one is created only when none exists.
     */
    public final void start() {
        this.engine.reinitialize();
        this.syncRequested = false;
        // A stop's idle flag is stale once the worker runs again; the next stop waits for it anew.
        this.idle = false;
        this.suspended = false;
        if(this.worker == null) {
            this.stopRequested = false;
            this.worker = new Thread(this);
            this.worker.start();
        }

    }

    /**
     * Parks rather than ends the worker: it waits in 49 ms steps until the loop reports idle or
     * the thread has died, so dispose below runs after the worker has left its active branch.
     */
    public final void stop() {
        this.syncRequested = false;
        this.suspended = true;
        if(this.worker != null) {
            while(!this.idle && this.worker.isAlive()) {
                try {
                    Thread.sleep(49L);
                } catch (InterruptedException ignored) {
                    ;
                }
            }

            // A dead worker is forgotten so the next start creates a new one.
            if(!this.worker.isAlive()) {
                this.worker = null;
            }
        }

        this.engine.dispose();
    }

    /**
     * For example, rate 24 gives 1000/24 = 41 ms (truncated) and rate 0.5 gives 2000 ms; zero or a
     * negative rate restores rate -1 with the 33 ms default.
     */
    public final void setRate(float rate) {
        if(rate > 0.0F) {
            this.playbackRate = rate;
            this.frameDelay = (long)(1000.0D / (double)rate);
        } else {
            this.playbackRate = -1.0F;
            this.frameDelay = 33L;
            this.baseFrameDelay = 33L;
        }

    }

    /**
     * Relays the manager's notices to the session; notices that arrive before setListener, or
     * after it is given null, are dropped.
     */
    public final void notifyMetrics(boolean pixelMetrics) {
        if(this.listener != null) {
            this.listener.onMetricsChanged(pixelMetrics);
        }

    }

    public final void setListener(PlayerSession listener) {
        this.listener = listener;
    }

    public final void notifySize(int width, int height) {
        if(this.listener != null) {
            this.listener.onSizeChanged(width, height);
        }

    }

    public final void setMirroringX(boolean enabled) {
        this.renderer.setPeerFocusable(enabled);
    }

    public final void setMirroringY(boolean enabled) {
        this.renderer.setPeerVisible(enabled);
    }

    public final void setScaling(boolean enabled) {
        this.renderer.setPeerOpaque(enabled);
    }

    public final void setSpeedScaling(boolean enabled) {
        this.renderer.setPeerActive(enabled);
    }

    public final void run() {
        // Master time last acted on; a pass does the full update only when the time has moved.
        long lastLength = 0L;
        this.renderer.resetPeer();

        while(!this.stopRequested) {
            if(!this.suspended) {
                long frameStart = SystemClock.now();
                long length = this.engine.getLength();
                // Changed master time: the manager runs any pending transform pass, flushes the
                // data sink and updates the engine. It then runs the transform pass again so any
                // prep or active-set change raised in between lands in this frame, and pushes the
                // time in seconds to active items.
                if(length != lastLength) {
                    lastLength = length;
                    this.renderer.revalidatePeer();
                    this.engine.applyRate((double)length);
                    this.engine.finishPlayback();
                    this.engine.setScale((double)length);
                    this.engine.applyRate((double)length);
                    this.engine.setTime(length);

                    // Waits in 5 ms steps until the panel reports its peer locked, giving up early
                    // on stop or suspend, before syncing.
                    while(!this.renderer.isPeerLocked() && !this.stopRequested && !this.suspended) {
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException ignored) {
                            ;
                        }
                    }

                    this.syncState();
                } else {
                    // Unchanged time: a pending sync request resets the peer on every such pass
                    // until cancelled, and a validated peer still gets synced.
                    if(this.syncRequested) {
                        this.renderer.resetPeer();
                    }

                    if(this.renderer.isPeerValidated()) {
                        this.syncState();
                    }
                }

                boolean active;
                try {
                    active = this.engine.hasActiveItems();
                    // No item needs frames, there is a single root and no fixed rate, so the loop
                    // polls every 5 ms instead of pacing.
                    if(!active && this.renderer.isSingleRoot() && this.playbackRate <= 0.0F) {
                        Thread.sleep(5L);
                    } else {
                        long elapsed = SystemClock.now() - frameStart;
                        if(this.playbackRate > 0.0F) {
                            // For example, with frameDelay 250 and 10 ms used, it sleeps 99 and
                            // syncs, sleeps 99 and syncs, then sleeps the last 42 ms. Setting
                            // elapsed to frameDelay then ends the loop.
                            if(elapsed < this.frameDelay) {
                                // sleep in slices of at most 99 ms so state changes are picked up
                                do {
                                    long remaining = this.frameDelay - elapsed;
                                    Thread.sleep(remaining > 100L?99L : SystemClock.avoidMultipleOfTen(remaining));
                                    if(remaining > 100L && this.renderer.isPeerValidated()) {
                                        this.syncState();
                                    }

                                    if(this.suspended) {
                                        break;
                                    }

                                    if(remaining > 100L) {
                                        elapsed = SystemClock.now() - frameStart;
                                    } else {
                                        elapsed = this.frameDelay;
                                    }
                                } while(elapsed < this.frameDelay && !this.stopRequested);
                            } else {
                                // This frame already overran its delay, so it yields 5 ms rather
                                // than not sleeping at all.
                                Thread.sleep(5L);
                            }
                        } else if(elapsed < this.frameDelay) {
                            // Unpaced top-up to 33 ms: for example, 13 ms used gives 20, adjusted
                            // to a 19 ms sleep; an exact hit sleeps nothing.
                            Thread.sleep(SystemClock.avoidMultipleOfTen(this.frameDelay - elapsed));
                        } else if(elapsed > this.frameDelay) {
                            Thread.sleep(5L);
                        }
                    }
                } catch (InterruptedException ignored) {
                    ;
                }

                // Marks the worker busy, so a stop that arrives mid-pass keeps waiting for a
                // suspended pass.
                this.idle = false;
            } else {
                // Suspended: the peer is reset and synced about every 9 ms, without touching the
                // manager's time or transforms.
                this.renderer.resetPeer();

                try {
                    Thread.sleep(9L);
                } catch (InterruptedException ignored) {
                    ;
                }

                if(this.renderer.isPeerValidated()) {
                    this.syncState();
                }

                // Forgets the last time, so after resume any nonzero master time counts as changed
                // and the full update runs again.
                lastLength = 0L;
                // Idle only while still suspended, so a start during this pass leaves it cleared.
                this.idle = this.suspended;
            }
        }

        // After the loop exits, the root is dropped and the state synced once more with the scene
        // emptied.
        this.engine.clearRoot();
        this.syncState();

        try {
            Thread.sleep(25L);
        } catch (InterruptedException ignored) {
            ;
        }

    }
}
