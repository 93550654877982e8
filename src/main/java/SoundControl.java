import java.util.Vector;

/**
 * Holds mute and volume state and forwards changes to all attached
 * {@link MediaChannel} instances.
 */
public final class SoundControl implements SoundState {

    /**
     * Every walk and every add or remove locks this vector, so changes wait until a notification
     * has finished.
     */
    private final Vector channels = new Vector();
    private boolean muted = false;
    private float volume = 1.0f;
    private FrameHandler2 frameHandler;

    // ── Channel management ──────────────────────────────────────

    public final void addListener(MediaChannel mc) {
        synchronized (channels) {
            channels.addElement(mc);
        }
    }

    /**
     * Returns the loader's availability, which does not depend on setMuted.
     */
    public final boolean isAvailable() {
        return PlayerLoader.isAvailable();
    }

    public final void removeListener(MediaChannel mc) {
        synchronized (channels) {
            channels.removeElement(mc);
        }
    }

    /**
     * Every mute or volume change calls release on each channel while holding the channel lock.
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

    public final boolean isMuted() {
        return this.muted;
    }

    public final float getVolume() {
        return this.volume;
    }

    public final boolean isMutedState() {
        return this.muted;
    }

    public final float getVolumeValue() {
        return this.volume;
    }

    /**
     * Locks this object, not the channels vector, so it does not wait on channel notification.
     */
    public final synchronized FrameHandler2 getFrameHandler() {
        return frameHandler;
    }

    /**
     * Sets whether the sound is muted and notifies all channels.
     *
     * @param muted true to mute, false to unmute
     */
    public final void setMuted(boolean muted) {
        // The field is stored before notifying, so channels that query it see the new
        // value.
        this.muted = muted;
        notifyChannels();
    }

    /**
     * Sets the volume and notifies all channels.
     *
     * @param volume the new volume (1.0 = normal)
     */
    public final void setVolume(float volume) {
        // No range check is made: values above 1.0, as well as negative values, are stored as
        // given.
        this.volume = volume;
        notifyChannels();
    }

    /**
     * op 1 removes and closes every channel, 2 resumes them, 3 pauses them. Any other op leaves
     * them alone.
     */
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
                            // The channel is already out of the list when it closes. The close
                            // runs under the channels lock, so a blocking close holds up adds and
                            // removes.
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
