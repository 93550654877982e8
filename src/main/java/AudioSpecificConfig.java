/**
 * Extra data of an MPEG-4 audio track (object type 0x40): object type, sampling rate and channel
 * code, then the general audio config for the object types that have one.
 */
public class AudioSpecificConfig extends SizedPayload {

    private static final int[] RATES =
            {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private int audioObjectType;

    private GaSpecificConfig gaConfig;

    public AudioSpecificConfig(BitBuffer stream) throws BoxFormatException {
        super(stream);
    }

    public void readData() {
        audioObjectType = super.stream.readBits(5);
        int index = super.stream.readBits(4);
        // Index 15 means an explicit 24-bit rate follows instead of a table entry.
        int rate = (index == 15) ? super.stream.readBits(24) : RATES[index];
        int channels = super.stream.readBits(4);
        // Only object types 1 to 4, 6 and 7 read a GaSpecificConfig; for any other type gaConfig
        // stays null.
        switch (audioObjectType) {
            case 1: case 2: case 3: case 4: case 6: case 7:
                gaConfig = new GaSpecificConfig(super.stream, audioObjectType, channels, rate);
        }
    }

    public final int getAudioObjectType() {
        return audioObjectType;
    }

    /**
     * Index of the table rate nearest at or below rate, 12 (7350) for anything lower.
     */
    public static int getScaleFactorBandIndex(int rate) {
        int i = 0;
        while (i < RATES.length - 1 && rate < RATES[i]) i++;
        return i;
    }
}
