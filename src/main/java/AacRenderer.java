import java.io.IOException;

/**
 * Renderer of MPEG-4 and MPEG-2 AAC streams.
 */
public class AacRenderer extends TrackRenderer
{
    /**
     * The node is cast to Handler, so any other node type fails here; the track payload goes to
     * the decoder unchanged.
     */
    @Override
    public final Renderer createRenderer(final int n, final RingBufferStream ringBufferStream, final SyncClock syncClock, final ContainerBox containerBox, final Node node) throws IOException {
        // Only stream type 5 gets a decoder; every other type returns null.
        return n == 5 ? new AacStreamDecoder(ringBufferStream, containerBox.getTrack().getPayload(), syncClock, (Handler) node) : null;
    }
}
