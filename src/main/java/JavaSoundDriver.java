import java.io.IOException;
import java.util.Arrays;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

/**
 * Channel driver that plays the PCM blocks of its channel through a javax.sound.sampled line. The
 * sound state gives the volume and the mute. The driver is its own output unless
 * another one is set.
 */
public class JavaSoundDriver implements ChannelDriver, AudioOutput {

    private StreamBase channel;
    private SoundState soundState;
    private AudioOutput output = this;
    private SourceDataLine line;
    private boolean active = true;
    private boolean muted;
    private short[] samples = new short[0];
    private byte[] bytes = new byte[0];

    /** False when the machine has no sound line or the line failed to open. */
    public boolean isActive() {
        // Needs both the flag and at least one source line on the machine; the line query runs on
        // every call.
        return active && AudioSystem.getSourceLineInfo(new Line.Info(SourceDataLine.class)).length > 0;
    }

    /** Unused: the blocks are written as the decoder's clock releases them. */
    public void setStream(PipeStream stream) {
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void pause() {
        if (line != null) line.stop();
    }

    public void resume() {
        if (line != null) line.start();
    }

    public void setChannel(ChannelData channel) {
        this.channel = (StreamBase) channel;
    }

    public void setSoundState(SoundState state) {
        soundState = state;
        // A new state pushes its mute flag to the output at once.
        release();
    }

    /**
     * Writes the channel's last decoded block, scaled by the volume.
     */
    public void start() {
        if (!active) return;
        int n = channel.outputCount;
        // The buffer only grows; stale entries past n are never written out.
        if (samples.length < n) samples = new short[n];
        float volume = soundState.getVolume();
        for (int i = 0; i < n; i++) {
            // Clamps to the 16-bit signed range, e.g. 30000 at volume 1.5 gives 45000, written as
            // 32767.
            samples[i] = (short) Math.max(-32768, Math.min(32767, channel.outputBuffer[channel.outputOffset + i] * volume));
        }
        try {
            output.writeSamples(samples, 0, n);
        }
        catch (IOException e) {
            // A failed write, including a line that would not open, turns the driver off until
            // setActive(true).
            active = false;
        }
    }

    public void close() {
        if (line != null) {
            line.drain();
            line.close();
            line = null;
        }
    }

    /** Called when the mute flag or the volume changed. */
    public void release() {
        output.setMuted(soundState.isMuted());
    }

    public void setOutput(AudioOutput output) {
        this.output = output;
    }

    public void setMuted(boolean mute) {
        muted = mute;
    }

    public void setPosition(long pos) {
    }

    public int getLatency() {
        // Milliseconds of buffered audio; multiplying by 1000 first keeps integer division from
        // truncating. E.g. 17640 bytes, 4-byte frames, 44100 Hz gives 100 ms.
        return line == null ? 0 : (int) (line.getBufferSize() * 1000L / line.getFormat().getFrameSize() / (long) line.getFormat().getFrameRate());
    }

    public AudioHeaderBase getFormat() {
        return channel.getFormat();
    }

    /** Opens the line in the channel's format on the first block; a muted output writes silence. */
    public int writeSamples(short[] pcm, int offs, int len) throws IOException {
        if (line == null) {
            // 16-bit signed little-endian PCM, with getScale() as the sample rate and one or two
            // channels.
            AudioFormat format = new AudioFormat(getFormat().getScale(), 16, getFormat().isStereo() ? 2 : 1, true, false);
            try {
                line = AudioSystem.getSourceDataLine(format);
                line.open(format);
            }
            catch (Exception e) {
                // Left null so the next block tries to open the line again.
                line = null;
                throw new IOException(e.toString());
            }
            line.start();
        }
        // Two bytes per sample; like samples, this buffer only grows.
        if (bytes.length < 2 * len) bytes = new byte[2 * len];
        if (muted) Arrays.fill(bytes, 0, 2 * len, (byte) 0);
        else AudioCodec.shortsToBytesAt(pcm, offs, bytes, 0, len);
        // Returns samples, not bytes.
        return line.write(bytes, 0, 2 * len) / 2;
    }

    public void setName(String name) {
    }

    public void setTime(long position) {
    }
}
