/**
 * Presentation media-channel for media data.
 *
 * <p>Forwards lifecycle control (start, pause, resume, close) to a
 * {@link ChannelDriver} and passes channel data to it.</p>
 */
public final class MediaChannel extends Element {

    private ChannelData channel;
    private ChannelDriver driver;

    /**
     * Every forwarding method needs setDriver to have been called first.
     */
    public final void start() {
        driver.start();
    }

    /** No-op. */
    public final void stop() {
    }

    /** No-op. */
    public final void reset() {
    }

    /**
     * Enables or disables the underlying driver.
     */
    public final void setDriverEnabled(boolean isEnabled) {
        driver.setActive(isEnabled);
    }

    /**
     * Pauses the media channel.
     */
    public final void pause() {
        driver.pause();
    }

    /**
     * Resumes the media channel.
     */
    public final void resume() {
        driver.resume();
    }

    /**
     * Sets the channel media data.
     */
    public final void setChannel(ChannelData channel) {
        this.channel = channel;
        driver.setChannel(channel);
    }

    /**
     * Sets the second argument as the channel data.
     */
    public final void apply(Object d, Object e) {
        // The first argument is ignored; the second must be a ChannelData or a ClassCastException
        // is thrown.
        setChannel((ChannelData) e);
    }

    /**
     * Sets the driver for this media channel.
     */
    public final void setDriver(ChannelDriver driver) {
        this.driver = driver;
    }

    /**
     * Closes the media channel.
     */
    public final void close() {
        driver.close();
    }

    /**
     * Releases the media channel.
     */
    public final void release() {
        driver.release();
    }
}
