import java.util.Vector;

/**
 * Holds pause and speed state and forwards changes to all attached
 * {@link MediaChannel} instances.
 */
public final class PlaybackClock implements ClockState {

    private final Vector channels = new Vector();
    private boolean paused = false;
    private float speed = 1.0f;
    private FrameHandler2 listeners;

    // ── Channel management ──────────────────────────────────────

    public final void addListener(MediaChannel mc) {
        synchronized (channels) {
            channels.addElement(mc);
        }
    }

    /**
     * Returns the loader's availability, which does not depend on setPaused.
     */
    public final boolean isPaused() {
        return PlayerLoader.isAvailable();
    }

    public final void removeListener(MediaChannel mc) {
        synchronized (channels) {
            channels.removeElement(mc);
        }
    }

    /**
     * Every pause or speed change calls release on each channel while holding the channel lock.
     */
    private final void notifyChannels() {
        synchronized (channels) {
            int n = channels.size();
            for (int i = 0; i < n; i++) {
                try {
                    ((MediaChannel) channels.elementAt(i)).release();
                } catch (IndexOutOfBoundsException ignore) {
                }
            }
        }
    }

    public final boolean isPausedFlag() {
        return this.paused;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final boolean isPausedState() {
        return this.paused;
    }

    public final float getSpeedValue() {
        return this.speed;
    }

    /**
     * Locks this object, not the channels vector, so it does not wait on channel notification.
     */
    public final synchronized FrameHandler2 getFrameHandler() {
        return listeners;
    }

    /**
     * Sets whether playback is paused and notifies all channels.
     *
     * @param isPaused true to pause, false to resume
     */
    public final void setPaused(boolean isPaused) {
        // The field is stored before notifying, so channels that query the clock see the new
        // value.
        this.paused = isPaused;
        notifyChannels();
    }

    /**
     * Sets the playback speed and notifies all channels.
     *
     * @param speed the new speed multiplier (1.0 = normal)
     */
    public final void setSpeed(float speed) {
        this.speed = speed;
        notifyChannels();
    }

    public final void notifyListeners(int op) {
        synchronized (channels) {
            int n = channels.size();
            for (int i = 0; i < n; i++) {
                try {
                    MediaChannel mc =
                            (MediaChannel) channels.elementAt(i);
                    switch (op) {
                        // Removal shifts later elements down, so i and n step back to visit the
                        // next channel at the same index. removeListener locks the same vector
                        // again, which the current thread already holds.
                        case 1: // remove and close
                            --i;
                            --n;
                            removeListener(mc);
                            mc.close();
                            break;
                        case 2: // resume
                            mc.resume();
                            break;
                        case 3: // pause
                            mc.pause();
                            break;
                    }
                } catch (IndexOutOfBoundsException ignore) {
                }
            }
        }
    }
}
