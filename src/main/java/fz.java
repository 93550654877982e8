/*
 * TrackRenderer whose createRenderer() builds a FallbackImageDecoder for type 4 from the stream,
 * clock and node; any other type gives null.
 */
import java.io.IOException;

public class fz extends TrackRenderer
{
    @Override
    public final Renderer createRenderer(final int n, final RingBufferStream ringBufferStream, final SyncClock syncClock, final ContainerBox containerBox, final Node node) throws IOException {
        FallbackImageDecoder fallbackImageDecoder = null;
        switch (n) {
            case 4: {
                fallbackImageDecoder = new FallbackImageDecoder(ringBufferStream, syncClock, node);
                break;
            }
        }
        return fallbackImageDecoder;
    }
}
