// Stand-in for the maker's AAC stream decoder and its native core, which cannot be had: each access unit is handed on to JCodec's AACDecoder (JAAD).
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.model.AudioBuffer;

public final class AacStreamDecoder extends StreamBase {

    private final AACDecoder decoder;

    /** config holds the AudioSpecificConfig bytes. */
    public AacStreamDecoder(RingBufferStream ring, SizedPayload config, SyncClock clock, Handler listener) throws IOException {
        super(ring, config, clock, listener);
        decoder = new AACDecoder(ByteBuffer.wrap(config.getData()));
        // 2048 samples per channel (SBR), up to 8 channels
        outputBuffer = new short[2048 * 8];
        start(getDescription() + " " + hashCode());
    }

    public final void decodeFrame(DataPacket packet) {
        outputOffset = outputCount = 0;
        try {
            AudioBuffer pcm = decoder.decodeFrame(ByteBuffer.wrap(packet.data), null);
            AudioFormat f = pcm.getFormat();
            outputCount = pcm.getData().remaining() / 2;
            pcm.getData().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(outputBuffer, 0, outputCount);
            if (getFormat() == null) {
                setHeader(new AudioHeaderBase(f.getSampleRate(), true, f.getChannels() == 2));
                setIntervalMillis(outputCount * 1000F / f.getChannels() / f.getSampleRate());
            }
        }
        catch (Exception e) {
            // A frame that does not decode gives no samples.
        }
    }

    public final String getDescription() {
        return StreamBase.describe(this);
    }
}
