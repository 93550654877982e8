/**
 * Fallback for a stream no decoder takes: it drains the stream so the other streams keep flowing.
 */
public class f6 extends TrackRenderer
{
    public final Renderer createRenderer(final int n, final RingBufferStream ringBufferStream, final SyncClock syncClock, final ContainerBox containerBox, final Node node) {
        // Never returns null, so the fallback in buildTracks is not reached.
        return new FrameDecoder(containerBox, ringBufferStream, syncClock, node);
    }
}
