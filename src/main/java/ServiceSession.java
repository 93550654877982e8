import java.io.IOException;

/**
 * Wraps a {@link MediaService}; non-seekable services are read
 * through a {@link PlaybackSession}.
 */
public class ServiceSession {

    private final MediaService service;
    private PlaybackSession session = null;
    private boolean enabled = false;

    private ResourceRegistry registry;

    public ServiceSession(MediaService service) {
        this.service = service;
    }

    /** Sets whether sources are opened for new channels. */
    public final synchronized void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /** Returns whether the service is active. */
    public final boolean isReady() {
        return service.isActive();
    }

    /** Returns whether the service can seek. */
    public final boolean isSeekable() {
        return service.isSeekable();
    }

    /** Closes the underlying {@link MediaService}. */
    public final void close() throws IOException {
        service.closeService();
    }

    /**
     * Creates the resource registry if any track has extra data
     * and a registry class is available.
     */
    private final void initRegistry() {
        // Null tracks mean no registry is created.
        TrackInfo[] infos = service.getTracks();
        if (infos == null) {
            return;
        }
        boolean hasExtra = false;
        for (int i = 0; i < infos.length; ++i) {
            if (infos[i].getExtraData() != null) {
                hasExtra = true;
                break;
            }
        }
        if (!hasExtra) {
            return;
        }
        // findRegistryClass always returns null, so the registry stays null and openChannel always
        // builds plain streams.
        Class rc = findRegistryClass();
        if (rc == null) {
            return;
        }
        try {
            // A failed instantiation leaves the registry null.
            this.registry = (ResourceRegistry) rc.newInstance();
        } catch (Exception ex) {
            this.registry = null;
            return;
        }
        for (int i = 0; i < infos.length; ++i) {
            TrackInfo info = infos[i];
            if (info.getExtraData() != null) {
                // Trackers are registered by channel count, while openChannel looks them up by
                // track sequence.
                this.registry.register(info.getChannelCount(),
                        info);
            }
        }
    }

    private static final Class findRegistryClass() {
        return null;
    }

    /** Returns the duration of the stream. */
    public final long getDuration() {
        return service.getDuration();
    }

    /**
     * Retrieves the service's initialization data.
     *
     * <p>For non-seekable services, a {@link PlaybackSession}
     * is created and its header is returned.
     *
     * @return the init data
     * @throws IOException if the init data cannot be retrieved
     */
    public final byte[] getInitData() throws IOException {
        initRegistry();
        // A non-seekable service is read through a new PlaybackSession. It replaces any earlier
        // session, and the service's own init data is not requested.
        if (!service.isSeekable()) {
            session = new PlaybackSession(service);
            return session.getHeader();
        }
        byte[] init = service.getInitData();
        if (init == null) {
            throw new IOException(
                    "DMIF service failed to get IOD");
        }
        return init;
    }

    /** Returns the configured buffer time, in milliseconds. */
    public final long getBufferTime() {
        return service.getBufferTime();
    }

    /**
     * Opens a stream for the given track. A source is only opened
     * while this session is enabled; a tracker from the registry is
     * used when one exists for the track.
     *
     * @param track   the track
     * @param servId  unused here
     * @param locator the sync clock
     * @return the created stream
     * @throws IOException if opening the source fails
     */
    public final synchronized RingBufferStream openChannel(
            ContainerBox track, int servId,
            SyncClock locator) throws IOException {
        StreamSource src = null;
        // While the session is disabled, the source stays null and the stream is built without
        // one.
        if (enabled) {
            if (session == null) {
                src = service.openSource(
                        track.getSequence(), false);
            } else {
                src = session.getTrack(
                        track.getSequence());
            }
        }

        RingBufferStream ring = null;
        if (registry != null) {
            Tracker tracker =
                    registry.lookup(track.getSequence());
            if (tracker != null) {
                ring = new RingBufferStream(
                        src, track, locator, tracker);
            }
        }
        if (ring == null) {
            ring = new RingBufferStream(
                    src, track, locator);
        }
        return ring;
    }

    /**
     * Returns the number of active dmif service instances.
     */
    public static int getInstanceCount() {
        return MediaService.getInstanceCount();
    }

    /**
     * Returns true if the content has a known duration.
     */
    public final boolean hasDuration() {
        return service.hasDuration();
    }

    /**
     * Returns whether the playback session marks the given track;
     * false when there is no session.
     */
    public final synchronized boolean isReadyFor(
            ContainerBox track) {
        if (session != null) {
            return session.isKeyTrack(
                    track.getSequence());
        }
        return false;
    }

    /** Pauses the service. */
    public final void pause() throws IOException {
        service.pause();
    }

    /** Resumes the service. */
    public final void resume() throws IOException {
        service.resume();
    }

    /**
     * Seeks the service to a new position.
     *
     * @param pos the position to seek to
     * @throws IOException if the seek fails
     */
    public final void seekTo(long pos)
            throws IOException {
        service.seekTo(pos);
    }

    /**
     * Sets the maximum bandwidth.
     *
     * @param val the bandwidth limit
     * @throws IOException if unsupported
     */
    public final void setMaxBandwidth(long val)
            throws IOException {
        service.setMaxBandwidth(val);
    }

    /**
     * Sets packet loss simulation parameters.
     *
     * @param flag0    first flag
     * @param flag1    second flag
     * @param value    loss percentage
     * @throws IOException if unsupported
     */
    public final void setPacketLoss(boolean flag0,
                                    boolean flag1,
                                    int value)
            throws IOException {
        service.setPacketLoss(flag0, flag1, value);
    }

    /**
     * Checks whether the service supports the given
     * feature.
     *
     * @param feature the feature constant
     * @return true if supported
     */
    public static boolean isSupported(int feature) {
        return MediaService.isSupported(feature);
    }

    /**
     * Starts the service.
     *
     * @throws IOException if starting fails
     */
    public final void start() throws IOException {
        service.start();
    }

    /** Disables this session and stops the service. */
    public final void stop() throws IOException {
        // Disabling comes first, so a synchronized openChannel that runs afterwards opens no new
        // source.
        this.setEnabled(false);
        service.stop();
    }
}
