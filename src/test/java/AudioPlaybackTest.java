import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * MP3 and AAC streams (a 0.5 s 1 kHz mono sine, amplitude 4096, made with Debian's ffmpeg: libmp3lame
 * 32k at 44.1 kHz; aac 32k at 22.05 kHz with -aac_coder fast -aac_pns 0, as JAAD mutes PNS frames)
 * decoded by their renderers and played by the javax.sound driver (issue 7). The sound device is stubs/asound.conf: it needs
 * ALSA_CONFIG_PATH set to that file, and writes the PCM it plays to /tmp/m4applet-pcm.raw.
 */
public class AudioPlaybackTest {

    /** Samples handed to an output, and the format of the channel that played them. */
    static class Capture implements AudioOutput {
        short[] pcm = new short[0];
        int count;
        AudioHeaderBase format;
        JavaSoundDriver driver;

        public void setMuted(boolean mute) {}
        public void setPosition(long pos) {}
        public int getLatency() { return 0; }
        public AudioHeaderBase getFormat() { return format; }
        public void setName(String name) {}
        public void setTime(long position) {}

        public int writeSamples(short[] s, int offs, int len) {
            // The format is taken at every write, so the assertions see the channel format of the
            // last write.
            format = driver.getFormat();
            // Grows to twice the needed size, so repeated writes seldom copy.
            if (pcm.length < count + len) pcm = java.util.Arrays.copyOf(pcm, 2 * (count + len));
            System.arraycopy(s, offs, pcm, count, len);
            count += len;
            return len;
        }
    }

    /**
     * Feeds the access units of a resource (u16 length + bytes each; for AAC the first is the
     * AudioSpecificConfig) to the renderer of an ES with the given object type, the way PlayerLoader
     * joins channel, driver and clock, and waits until the decoder has played them all.
     */
    static void play(TrackRenderer renderer, InputStream res, int oti, Capture out) throws Exception {
        DataInputStream in = new DataInputStream(res);
        byte[] dsi = new byte[0];
        if (oti == 0x40) {
            // For AAC the first record is the decoder config. It gets a tag byte and a one-byte
            // length in front.
            dsi = new byte[in.readShort() + 2];
            dsi[0] = 5;
            dsi[1] = (byte) (dsi.length - 2);
            in.readFully(dsi, 2, dsi.length - 2);
        }
        // The size must equal what is put: 8 + 11 + dsi.length + 3 bytes.
        ByteBuffer es = ByteBuffer.allocate(22 + dsi.length);
        es.put(new byte[] {(byte) (21 + dsi.length), 0, 1, 0, 4, (byte) (13 + dsi.length), (byte) oti, 0x15});
        es.put(new byte[11]).put(dsi).put(new byte[] {6, 1, 2});
        final CountDownLatch done = new CountDownLatch(1);
        StreamSource source = new StreamSource() {
            public void setSink(DataSink sink) {}
            // Only flush releases the latch. A decoder that never flushes holds the test until its
            // timeout.
            public void flush() { done.countDown(); }
        };
        ContainerBox box = new ContainerBox(new BitBuffer(es.array()));
        SyncClock clock = new SyncClock(new MediaClock());
        RingBufferStream ring = new RingBufferStream(source, box, clock);
        // Each record is a u16 length, then that many bytes, until the resource is exhausted.
        while (in.available() > 0) {
            byte[] au = new byte[in.readShort()];
            in.readFully(au);
            // All access units are queued before any renderer exists, and finish follows the last
            // one.
            ring.write(au, 0, au.length, 0, true);
        }
        ring.finish();
        MediaChannel channel = new MediaChannel();
        JavaSoundDriver driver = out.driver = new JavaSoundDriver();
        SoundControl pc = new SoundControl();
        driver.setOutput(out);
        channel.setDriver(driver);
        driver.setSoundState(pc);
        // The renderer is created only after the output, driver and sound state are joined to the
        // channel.
        renderer.createRenderer(5, ring, clock, box, channel);
        done.await();
        channel.close();
    }

    /** Frequency from the rising edges between the first and the last one. */
    static double frequency(short[] pcm, int n, float rate) {
        int first = -1, last = -1, edges = 0;
        boolean low = false;
        for (int i = 0; i < n; i++) {
            // The thresholds form a band: an edge counts only when a sample goes above 1000 after
            // one below -1000, so small wiggles near zero are not counted.
            if (pcm[i] < -1000) low = true;
            else if (low && pcm[i] > 1000) {
                low = false;
                if (first < 0) first = i;
                last = i;
                edges++;
            }
        }
        // edges - 1 whole periods span last - first samples. For example, 21 edges over 882
        // samples at 44100 Hz give 20 * 44100 / 882 = 1000. At least two edges are needed.
        return (edges - 1) * rate / (last - first);
    }

    static void assertSine(TrackRenderer renderer, String name, int oti, int rate) throws Exception {
        assertSine(renderer, AudioPlaybackTest.class.getResourceAsStream(name), oti, rate);
    }

    static void assertSine(TrackRenderer renderer, InputStream res, int oti, int rate) throws Exception {
        Capture out = new Capture();
        play(renderer, res, oti, out);
        // The check uses the format of the channel that played the last samples.
        assertEquals(rate, out.format.getScale(), 0);
        assertFalse(out.format.isStereo());
        // 0.5 s plus the encoder's delay and padding
        assertTrue(out.count + " samples", out.count > rate / 2 && out.count < rate * 0.6);
        // Within 5 Hz of 1 kHz.
        assertEquals(1000, frequency(out.pcm, out.count, rate), 5);
    }

    @Test(timeout = 20000)
    public void mp3AndAacDecodeToTheSine() throws Exception {
        assertSine(new Mp3Renderer(), "/sine1k-mp3.bin", 0x6B, 44100);
        assertSine(new AacRenderer(), "/sine1k-aac.bin", 0x40, 22050);
    }

    /** MP3 frames cut 40 bytes into the next one: each packet's leftover goes before the next packet's bytes. */
    @Test(timeout = 20000)
    public void mp3FramesSplitAcrossPacketsDecodeToTheSine() throws Exception {
        DataInputStream in = new DataInputStream(AudioPlaybackTest.class.getResourceAsStream("/sine1k-mp3.bin"));
        ByteArrayOutputStream es = new ByteArrayOutputStream(), aus = new ByteArrayOutputStream();
        List<Integer> cuts = new ArrayList<Integer>(Arrays.asList(0));
        while (in.available() > 0) {
            es.write(in.readNBytes(in.readShort()));
            // Each cut lies 40 bytes past a frame's end, except at the end of the stream. For
            // 417-byte frames the cuts fall at 0, 457, 874 and so on, so every packet after the
            // first starts with the rest of a frame.
            cuts.add(in.available() > 0 ? es.size() + 40 : es.size());
        }
        DataOutputStream out = new DataOutputStream(aus);
        for (int i = 1; i < cuts.size(); i++) {
            out.writeShort(cuts.get(i) - cuts.get(i - 1));
            out.write(es.toByteArray(), cuts.get(i - 1), cuts.get(i) - cuts.get(i - 1));
        }
        assertSine(new Mp3Renderer(), new ByteArrayInputStream(aus.toByteArray()), 0x6B, 44100);
    }

    /** The PCM the stand-in device received while the player played the presentation to its end. */
    static ShortBuffer playToDevice(MediaPlayerPanel player) throws Exception {
        // The old capture is removed first, so devicePcm reads only this playback's output.
        PCM.delete();
        player.startPlayback();
        while (player.getTime() < player.getDuration()) Thread.sleep(50);
        player.stopPlayback();
        return devicePcm();
    }

    /** Where stubs/asound.conf's device writes what it plays. */
    static final File PCM = new File("/tmp/m4applet-pcm.raw");

    static ShortBuffer devicePcm() throws Exception {
        // The device writes 16-bit little-endian samples.
        return ByteBuffer.wrap(Files.readAllBytes(PCM.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    }

    static int peak(ShortBuffer pcm) {
        int peak = 0;
        while (pcm.hasRemaining()) peak = Math.max(peak, Math.abs(pcm.get()));
        return peak;
    }

    /**
     * sine1k-mp3.trif: scene.trif's scene and OD streams, an OD update declaring ES 3 (OTI 0x6B,
     * SL with 32-bit CTS at 1000 Hz), then the frames of sine1k-mp3.bin on ES 3, 2 s in all.
     */
    @Test(timeout = 60000)
    public void trifPlaysToTheDeviceWithVolumeAndMute() throws Exception {
        MediaPlayerPanel player = new MediaPlayerPanel();
        player.open(new File(AudioPlaybackTest.class.getResource("/sine1k-mp3.trif").toURI()).getPath());
        ShortBuffer pcm = playToDevice(player);
        // Twenty-one MP3 frames of 1152 samples each, give or take one frame.
        assertEquals(21 * 1152, pcm.remaining(), 1152);
        // Full volume reproduces the 4096 amplitude within 300. At volume 0.25 the peak must fall
        // to 1024 within 100.
        assertEquals(4096, peak(pcm), 300);
        player.setVolume(0.25);
        assertEquals(1024, peak(playToDevice(player)), 100);
        player.setMute(true);
        // Muted playback must write only zeros.
        assertEquals(0, peak(playToDevice(player)));
        player.close();
    }
}
