import java.io.IOException;

/**
 * Renderer of MPEG-1 and MPEG-2 audio streams.
 */
public class Mp3Renderer extends TrackRenderer
{
    /**
     * Type 5 needs node to be a Handler, or the cast fails.
     */
    @Override
    public final Renderer createRenderer(final int n, final RingBufferStream ringBufferStream, final SyncClock syncClock, final ContainerBox containerBox, final Node node) throws IOException {
        // Only stream type 5 gets a decoder; every other type returns null.
        return n == 5 ? new VideoStreamDecoder(ringBufferStream, containerBox.getTrack().getPayload(), syncClock, (Handler) node) : null;
    }
}
