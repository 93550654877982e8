/**
 * Format of decoded audio: sample rate, sample size and channel count. Subclasses that describe a
 * file format keep their header bytes in {@link #header}.
 */
public class AudioHeaderBase {

    /**
     * This class never sets it, so it stays null unless a subclass fills it.
     */
    protected byte[] header;

    private final int sampleRate;
    private final boolean sixteenBit;
    private final boolean stereo;

    public AudioHeaderBase(int sampleRate, boolean sixteenBit, boolean stereo) {
        this.sampleRate = sampleRate;
        this.sixteenBit = sixteenBit;
        this.stereo = stereo;
    }

    /** Returns the sample rate in Hz. */
    public float getScale() {
        // The int rate widens to float exactly up to 2^24 Hz, so every usual rate comes back
        // unchanged.
        return sampleRate;
    }

    public boolean isSixteenBit() {
        return sixteenBit;
    }

    public boolean isStereo() {
        return stereo;
    }
}
