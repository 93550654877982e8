/**
 * Drives media presentation for a {@link MediaChannel}.
 */
public interface ChannelDriver {

    // ── Driver control ──────────────────────────────────────────

    /** Returns true if the driver is currently active. */
    boolean isActive();

    /**
     * Sets the stream source.
     *
     * @param stream the source stream
     */
    void setStream(PipeStream stream);

    /** Sets the driver active state. */
    void setActive(boolean active);

    /** Pauses the driver. */
    void pause();

    /** Resumes the driver. */
    void resume();

    /** Sets the media channel data to present. */
    void setChannel(ChannelData channel);

    /** Sets the output the driver writes to. */
    void setOutput(AudioOutput output);

    /**
     * Sets the sound state (mute and volume).
     *
     * @param state the sound state
     */
    void setSoundState(SoundState state);

    // ── Lifecycle ───────────────────────────────────────────────

    /** Starts the driver. */
    void start();

    /** Closes the driver. */
    void close();

    /** Releases the driver. */
    void release();
}
