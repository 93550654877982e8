// Stand-in for the maker's native MPEG audio Layer III decoder core ("it"), which cannot be had: each frame is handed on to JCodec's Mp3Decoder.
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioCodecMeta;

public class VideoDecoderCore extends ResourceBase {

    private Mp3Decoder mp3;
    private int version;
    private AudioCodecMeta meta;

    /** The Java decoder needs no library set-up. */
    public static void initialize() {
    }

    public void open(int profile, boolean flag) {
        mp3 = new Mp3Decoder();
        meta = null;
    }

    /**
     * Decodes the frame at in[off] into out[outOff]; used gets the bytes read, count the samples
     * written (all channels).
     */
    public boolean decode(byte[] in, int off, int len, short[] out, int outOff, int outLen, int[] used,
            int[] count, int flags, int[] status) throws IOException {
        ByteBuffer frame = ByteBuffer.wrap(in, off, len);
        if (meta == null) {
            meta = mp3.getCodecMeta(frame.duplicate());
            version = (in[off + 1] >> 3) & 1;
        }
        ByteBuffer pcm = mp3.decodeFrame(frame, ByteBuffer.allocate(outLen * 2)).getData();
        used[0] = frame.position() - off;
        count[0] = pcm.remaining() / 2;
        pcm.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out, outOff, count[0]);
        status[0] = 0;
        return true;
    }

    /** Gives the MPEG version bit (1 = MPEG-1), sample rate and channel count of the first frame. */
    public void readHeader(int[] version, int[] scaleFactorBands, int[] layer, int[] sampleRate, int[] channels,
            int[] frameDuration, int[] structure, int[] sampleRateIndex, int[] sampleDepth) {
        version[0] = this.version;
        sampleRate[0] = meta.getSampleRate();
        channels[0] = meta.getChannelCount();
    }
}
