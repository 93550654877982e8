import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/**
 * Access units fed through the decoders DecoderRegistry builds for an object descriptor with one
 * visual stream (issue 6): JPEG, PNG and MPEG-4 Part 2 pictures as the scene reads them off the node.
 */
public class VisualDecodeTest {

    private DataSink sink;
    private SyncClock clock;
    private ImageLayer node;
    SampleTable table = new SampleTable();
    private TrackRenderer stage;

    @After
    public void close() {
        // If open failed before a stage was built, the field is still null.
        if (stage != null) {
            stage.close();
        }
    }

    /** Parses OD 3 with one ES (stream type 4, SL preset 2) and builds its stage. */
    private void open(int oti, byte[] dsi) throws Exception {
        ByteArrayOutputStream dcd = new ByteArrayOutputStream();
        dcd.write(new byte[] { 4, 0, (byte) oti, 0x11, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        if (dsi != null) {
            dcd.write(new byte[] { 5, (byte) dsi.length });
            dcd.write(dsi);
        }
        byte[] d = dcd.toByteArray();
        // Patches the length byte after the first tag once the DSI is known. With no DSI, d has 15
        // bytes, so d[1] = 13.
        d[1] = (byte) (d.length - 2);
        // With no DSI, od has 15 + 11 = 26 bytes, so od[0] = 25 and od[4] = 21. Every size is
        // written as one byte, so the whole descriptor must stay under 128 bytes.
        byte[] od = new byte[d.length + 11];
        System.arraycopy(new byte[] { (byte) (od.length - 1), 0, (byte) 0xDF, 3, (byte) (d.length + 6), 0, 7, 0 }, 0, od, 0, 8);
        System.arraycopy(d, 0, od, 8, d.length);
        System.arraycopy(new byte[] { 6, 1, 2 }, 0, od, 8 + d.length, 3);
        GroupBox group = new GroupBox(new BitBuffer(od));
        MediaService service = new MediaService() {
            public StreamSource openSource(int id, boolean recurrent) {
                return new StreamSource() {
                    public void setSink(DataSink s) {
                        // The stage hands its sink to this source, and the tests write access
                        // units straight into it.
                        sink = s;
                    }

                    public void flush() {
                    }
                };
            }

            public void closeService() {
            }

            public byte[] getInitData() {
                return null;
            }

            public void start() {
            }

            public void stop() {
            }
        };
        ServiceSession session = new ServiceSession(service);
        session.setEnabled(true);
        clock = new SyncClock(new MediaClock());
        stage = DecoderRegistry.createStage(oti, group, session, clock, table, group.getBox(0).getTrack().getPayload());
        assertNotNull(stage);
        // The node for OD 3 is taken from the table the stage was built with.
        node = (ImageLayer) table.getItem(3);
    }

    /** Waits for the node to show a new picture and takes it, as the scene's painter does. */
    private BufferedImage next() throws InterruptedException {
        // Polls for up to about 4 s (2000 times 2 ms) before failing.
        for (int i = 0; i < 2000 && !node.isImageReady(); i++) {
            Thread.sleep(2);
        }
        assertTrue("no picture shown", node.isImageReady());
        return (BufferedImage) node.getImage();
    }

    static void assertColour(int expected, int actual, int tolerance) {
        // Compares blue, green and red (shifts 0, 8 and 16), each within the tolerance; alpha is
        // not checked.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, tolerance);
        }
    }

    BufferedImage still(int oti, String format, BufferedImage picture) throws Exception {
        open(oti, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format, out);
        // The whole encoded picture goes in as one access unit with timestamp 0.
        sink.write(out.toByteArray(), 0, out.size(), 0, true);
        BufferedImage shown = next();
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());
        return shown;
    }

    static BufferedImage halves(int type, Color left, Color right) {
        // The left half is x 0..19 and the right half 20..39; the checks sample x 5 and 35, well
        // away from the seam at 20.
        BufferedImage picture = new BufferedImage(40, 30, type);
        Graphics2D g = picture.createGraphics();
        g.setColor(left);
        g.fillRect(0, 0, 20, 30);
        g.setColor(right);
        g.fillRect(20, 0, 20, 30);
        return picture;
    }

    @Test
    public void jpegAndPngShowWithTheirSizeAndColours() throws Exception {
        BufferedImage jpeg = still(108, "jpeg", halves(BufferedImage.TYPE_INT_RGB, Color.RED, Color.BLUE));
        // 16 levels of slack allow for JPEG loss.
        assertColour(0xFF0000, jpeg.getRGB(5, 15), 16);
        assertColour(0x0000FF, jpeg.getRGB(35, 15), 16);
        assertFalse("no alpha", node.hasAlpha());
        assertTrue("colour picture, not tinted", node.hasColor());

        // open puts a new stage into the field and @After closes only the last one, so the JPEG
        // stage is closed here.
        stage.close();
        BufferedImage png = still(109, "png", halves(BufferedImage.TYPE_INT_ARGB, Color.GREEN, new Color(0, 0, 0, 0)));
        // PNG is lossless, so the opaque half is compared exactly; the clear half only needs alpha
        // 0.
        assertEquals(0xFF00FF00, png.getRGB(5, 15));
        assertEquals(0, png.getRGB(35, 15) >>> 24);
        assertTrue("alpha", node.hasAlpha());
    }

    /** The reader's cache file is gone once the picture shows. */
    @Test
    public void jpegDecodeLeavesNoCacheFile() throws Exception {
        File cache = Files.createTempDirectory("imageio").toFile();
        // Points ImageIO's cache files at an empty folder, so any that are left behind can be
        // counted.
        ImageIO.setCacheDirectory(cache);
        try {
            still(108, "jpeg", halves(BufferedImage.TYPE_INT_RGB, Color.RED, Color.BLUE));
        } finally {
            // Restores the default, the system temp folder, even when decoding fails.
            ImageIO.setCacheDirectory(null);
        }
        assertEquals(0, cache.list().length);
        // delete works only on an empty folder, which the assert above has just shown.
        cache.delete();
    }

    /**
     * The VOL is re-serialised for the decoder: time resolution 16 with a fixed VOP rate (a 4-bit
     * increment) and an intra matrix of 8, 16, 20 ended by a 0 come out as 4 bits and 64 values.
     */
    @Test
    public void volWithFixedRateAndShortMatrixIsRewrittenWhole() {
        byte[] in = DescriptorTest.hex("0000012000844004318102030a610202800c7f");
        OptionalLayer layer = new OptionalLayer(new BitBuffer(in));
        byte[] out = new byte[layer.size()];
        layer.write(new BitBuffer(out));
        StringBuilder written = new StringBuilder();
        for (byte b : out) {
            written.append(String.format("%02x", b));
        }
        assertEquals("0000012000844004318102030a610202" + "82".repeat(61) + "8c", written.toString());
    }

    /**
     * ffmpeg -c:v mpeg4 -profile:v 9 -bf 0 -g 3, 64x48 at 5 fps: red, red, green, green, blue, blue
     * (I P I P I P; each I-VOP repeats VOS and VOL in band; profile byte 0x91).
     */
    @Test
    public void mpeg4StreamDecodesToItsFramesInOrderAtTheirTimes() throws Exception {
        InputStream in = getClass().getResourceAsStream("/mpeg4-red-green-blue-64x48.m4v");
        byte[] es = in.readAllBytes();
        in.close();
        // An access unit starts at a VOS header or at a VOP that follows another VOP; the
        // decoder config is the headers before the first GOV.
        List<Integer> starts = new ArrayList<Integer>();
        int config = 0;
        // The bound i + 3 < length keeps es[i + 3] inside the array.
        for (int i = 0, last = 0; i + 3 < es.length; i++) {
            if (es[i] == 0 && es[i + 1] == 0 && es[i + 2] == 1) {
                int code = es[i + 3] & 255;
                // && binds before ||. A VOS always starts a unit, but a VOP starts one only when
                // the code before it was also a VOP, so the first VOP stays with its headers.
                if (code == 0xB0 || code == 0xB6 && last == 0xB6) {
                    starts.add(i);
                }
                // Only the first GOV counts; if there is none, config stays 0 and the decoder gets
                // an empty config.
                if (code == 0xB3 && config == 0) {
                    config = i;
                }
                last = code;
            }
        }
        // An end sentinel, so the last unit's length is es.length minus its start.
        starts.add(es.length);
        open(32, Arrays.copyOf(es, config));
        int frames = starts.size() - 1;
        assertEquals(6, frames);
        for (int f = 0; f < frames; f++) {
            // Units are stamped 250 ms apart, and all of them are written before any frame is
            // awaited.
            sink.write(es, starts.get(f), starts.get(f + 1) - starts.get(f), 250 * f, true);
        }
        int[] colours = { 0xEE0E0E, 0x0EEE0E, 0x0E0EEE };
        long first = 0;
        for (int f = 0; f < frames; f++) {
            BufferedImage frame = next();
            first = f == 0 ? clock.getTime() : first;
            // Times count from the first frame shown, with 20 ms of slack for polling.
            assertTrue("frame " + f + " early", clock.getTime() - first >= 250 * f - 20);
            assertEquals(64, frame.getWidth());
            assertEquals(48, frame.getHeight());
            // There are two frames per colour, so f / 2 picks the colour; 24 levels of slack allow
            // for the lossy codec.
            assertColour(colours[f / 2], frame.getRGB(10, 10), 24);
            assertColour(colours[f / 2], frame.getRGB(60, 45), 24);
        }
    }
}
