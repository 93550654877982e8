import java.io.IOException;

/**
 * Sink for the 16-bit PCM samples a {@link ChannelDriver} plays.
 */
public interface AudioOutput {

    void setMuted(boolean mute);

    void setPosition(long pos);

    /** Returns the output delay in milliseconds. */
    int getLatency();

    /**
     * Rate, sample size and channel count of this output, given as an AudioHeaderBase.
     */
    AudioHeaderBase getFormat();

    /** Writes len samples from pcm[offs] and returns the number written. */
    int writeSamples(short[] pcm, int offs, int len) throws IOException;

    void setName(String name);

    void setTime(long position);
}
