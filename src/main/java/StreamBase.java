/**
 * Base of the audio stream decoders. Each packet is decoded into a block of 16-bit PCM samples,
 * outputBuffer[outputOffset .. outputOffset + outputCount], interleaved when stereo; the decoder
 * hands itself to its media channel as the channel data, and the channel's driver plays the block
 * when the clock reaches it.
 */
public abstract class StreamBase extends DecoderThread implements ChannelData {

    public short[] outputBuffer;

    public int outputOffset;

    public int outputCount;

    private AudioHeaderBase format;

    private final SyncClock clock;

    private final int channel;

    /**
     * The decoder specific config is read by the subclass.
     */
    public StreamBase(RingBufferStream src, SizedPayload config, SyncClock clock, Handler listener) {
        super(src, clock, listener);
        this.clock = clock;
        channel = src.getChannel();
        // The decoder is handed out before the subclass constructor has run, so subclass fields
        // are still unset at that point.
        listener.apply(null, this);
    }

    public final void setHeader(AudioHeaderBase format) {
        this.format = format;
    }

    /** Returns the format of the decoded samples, null before the first block. */
    public final AudioHeaderBase getFormat() {
        return format;
    }

    /** The stream is polled for new packets at this interval. */
    public final void setIntervalMillis(float millis) {
        // Fractional milliseconds are dropped: 22.7 gives 22.
        setTimeout((long) millis);
    }

    /**
     * Only a block with samples is played, and none the clock has passed (more than 250 ms late,
     * or due while paused), so that after a seek the sound starts at the target.
     */
    public boolean isReady() {
        long wait = clock.getWaitTime(position, channel);
        // Examples: a wait of 50 is ready even when paused. A wait of -100 is ready only while the
        // clock runs. A wait of -300 is never ready. An empty block is never ready.
        return outputCount > 0 && (wait > 0 || wait > -250 && clock.getClockRate() != 0);
    }

    public abstract String getDescription();

    public static String describe(StreamBase decoder) {
        // This uses the runtime class, so each subclass reports its own name.
        return "Audio decoder " + decoder.getClass().getName();
    }
}
