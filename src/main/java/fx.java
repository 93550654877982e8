/*
 * TrackRenderer whose createRenderer() builds a NativeFrameDecoder for type 4, passing the track
 * payload cast to VisualConfig; any other type gives null.
 */
import java.io.IOException;

public class fx extends TrackRenderer
{
    @Override
    public final Renderer createRenderer(final int n, final RingBufferStream ringBufferStream, final SyncClock syncClock, final ContainerBox containerBox, final Node node) throws IOException {
        NativeFrameDecoder nativeFrameDecoder = null;
        switch (n) {
            case 4: {
                nativeFrameDecoder = new NativeFrameDecoder(ringBufferStream, syncClock, node, (VisualConfig)containerBox.getTrack().getPayload());
                break;
            }
        }
        return nativeFrameDecoder;
    }
}
