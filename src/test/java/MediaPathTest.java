import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Opening and demultiplexing a .trif file the way MediaPlayerPanel joins the media path (issue 3). */
public class MediaPathTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** SLConfig: AU start and end flags, 32-bit CTS at 1000 Hz. */
    static final String SL = " 06 10 00 C4 00 00 03 E8 00 00 00 00 20 00 00 00 00 03";

    /**
     * M4XF header (1000 units/s, duration 5000, one skipped block); IOD 1 with scene ES 1, OD ES 2 and ES 5 of
     * stream type 2, which no decoder takes (SL preset 2, 4002-byte ring); stream table ES 1 to 5.
     */
    static final byte[] HEAD = DescriptorTest.hex("4D 34 58 46 00 00 00 00 00 00 03 E8 00 00 00 00 00 00 13 88 00 00 00 00 00 00 00 00 00 03 61 62 63 00 00"
            + " 00 70 02 6E 00 4F FF FF FF FF FF"
            + " 03 28 00 01 00 04 11 01 0D 00 00 00 00 00 00 00 00 00 00 00 05 02 52 B0" + SL
            + " 03 24 00 02 00 04 0D 01 05 00 00 00 00 00 00 00 00 00 00 00" + SL
            + " 03 15 00 05 00 04 0D 01 09 00 00 01 00 00 00 00 00 00 00 00 06 01 02"
            + " 05 00 01 00 02 00 03 00 04 00 05");

    /** Scene replacement: a filled rectangle. */
    static final byte[] SCENE = DescriptorTest.hex("C0 11 A4 CD 69 9F C0 00 00 00 00 00 00 00 00 00 00 61 3D A1 A4 00 00 21 64 00 00 40");

    /** OD update: OD id and ES id n, stream type 4 with object type 0x21, which no decoder takes; 4002-byte ring. */
    static byte[] odUpdate(int n) {
        // The OD id is split across two bytes: its high bits go in the first, and its low two bits
        // go on top of 1F in the second. For n = 3 this gives 00 DF, as in
        // DescriptorTest.OD_UPDATE.
        return DescriptorTest.hex(String.format("01 1B 01 19 %02X %02X 03 15 00 %02X 00 04 0D 21 11 00 00 01 00 00 00 00 00 00 00 00 06 01 02",
                n >> 2, (n & 3) << 6 | 0x1F, n));
    }

    static File trif(File f, Vector frames) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(HEAD);
        // Frames follow the header unchanged. With none, the file is just the header and still
        // reports its 5000 duration.
        for (int i = 0; i < frames.size(); i++) out.write((byte[]) frames.elementAt(i));
        out.close();
        return f;
    }

    /** One frame: stream index, length, SL header (AU start with CTS: 5 bytes, else 1 byte), payload part. */
    static void frame(Vector frames, int index, boolean start, boolean end, long cts, byte[] au, int from, int to) {
        int h = start ? 5 : 1;
        byte[] f = new byte[2 + h + to - from];
        f[0] = (byte) index;
        // The length byte excludes the index and the length byte itself. It wraps above 255, so
        // callers keep header plus part at most 255 bytes.
        f[1] = (byte) (f.length - 2);
        // The flags sit above a CTS shifted by 4, and the CTS must fit in 32 bits. Start and end
        // with CTS 400 give 0xD << 36 | 400 << 4, which is the bytes D0 00 00 19 00. A non-start
        // fragment is the single byte 40 (end) or 00.
        long bits = start ? (0x9L | (end ? 4 : 0)) << 36 | cts << 4 : (end ? 0x40L : 0) << 32;
        // Bytes are taken from bit 32 downward, most significant first.
        for (int i = 0; i < h; i++) f[2 + i] = (byte) (bits >> (32 - 8 * i));
        System.arraycopy(au, from, f, 2 + h, to - from);
        frames.addElement(f);
    }

    @Test(timeout = 20000)
    public void trifFeedsSceneAndOdDecodersAndDrainsUndecodedStreams() throws Exception {
        Vector frames = new Vector();
        frame(frames, 1, true, true, 0, odUpdate(3), 0, 29);
        frame(frames, 0, true, true, 0, SCENE, 0, 28);
        for (int i = 0; i < 20; i++) {  // 5000 bytes each for the 4002-byte rings of ES 3 and ES 5
            frames.addElement(DescriptorTest.hex("02 FA" + " 00".repeat(250)));
            frames.addElement(DescriptorTest.hex("04 FA" + " 00".repeat(250)));
        }
        // A scene unit at CTS 400 arrives in three fragments, with an OD update on its own stream
        // in between. The second scene time must still come out as 400.
        frame(frames, 0, true, false, 400, SCENE, 0, 10);
        frame(frames, 1, true, true, 300, odUpdate(4), 0, 29);
        frame(frames, 0, false, false, 0, SCENE, 10, 20);
        frame(frames, 0, false, true, 0, SCENE, 20, 28);
        frames.addElement(DescriptorTest.hex("07 03 00 00 00"));  // index beyond the stream table: skipped
        File f = trif(tmp.newFile("a.trif"), frames);

        final ItemSource[] items = new ItemSource[1];
        final Vector sceneTimes = new Vector();
        CommandVisitor host = (CommandVisitor) Proxy.newProxyInstance(CommandVisitor.class.getClassLoader(), new Class[] {CommandVisitor.class},
                (p, m, a) -> {
                    if (m.getName().equals("bind")) items[0] = (ItemSource) a[2];
                    if (m.getName().equals("visitItemList")) sceneTimes.addElement(a[1]);
                    return null;
                });
        ServiceSession session = new MediaSourceProxy(new MediaSourceResolver()).open(f.getPath(), 0);
        byte[] header = session.getInitData();
        SyncClock clock = new SyncClock(new MediaClock());
        StreamController frameRunner = new StreamController(host, clock, null);
        session.setEnabled(true);
        SessionFactory factory = new SessionFactory(new AttributeBox(header, header.length), session, clock, frameRunner, new SoundControl(), new Integer(1));
        session.start();
        // Loops until both scene units, OD 4 and the 400 ms mark have arrived. A stall ends in the
        // 20 s timeout.
        while (sceneTimes.size() < 2 || items[0].getItem(4) == null || clock.getMasterTime() < 400) {
            frameRunner.flush();  // as the playback loop does
            Thread.sleep(20);
        }

        assertEquals(5000, session.getDuration());
        assertEquals("[0, 400]", sceneTimes.toString());
        // Both OD updates produced items, although no decoder takes their streams.
        assertTrue(items[0].getItem(3) instanceof Holder);
        assertTrue(items[0].getItem(4) instanceof Holder);
        session.stop();
        factory.close();
        session.close();
    }

    @Test(timeout = 20000)
    public void openErrorsAndRelativePaths() throws Exception {
        MediaSourceProxy loader = new MediaSourceProxy(new MediaSourceResolver());
        try {
            // No base is set on this loader yet, so the relative URL cannot be resolved.
            loader.open("file://a.xyz", 2);  // a relative URL before any base is set
            fail();
        } catch (MalformedURLException e) {
        }
        try {
            // An unknown extension also fails as a malformed URL.
            loader.open(tmp.getRoot() + "/a.xyz", 0);
            fail();
        } catch (MalformedURLException e) {
        }
        try {
            loader.open(tmp.getRoot() + "/missing.trif", 0);
            fail();
        } catch (IOException e) {
            // A missing file is a plain I/O error, not a URL one.
            assertFalse(e instanceof MalformedURLException);
        }
        // "../c.trif" against the base directories .../a/ and .../a/b/../ is .../c.trif
        trif(new File(tmp.getRoot(), "c.trif"), new Vector());
        tmp.newFolder("a", "b");
        String[] bases = {tmp.getRoot() + "/a/x.trif", tmp.getRoot() + "/a/b/../x.trif", "/./x.trif"};
        for (int i = 0; i < bases.length; i++) {
            try {
                // Opening a base sets the directory that later relative paths resolve against,
                // even when the open itself fails.
                loader.open(bases[i], 0);
            } catch (IOException e) {
            }
            try {
                assertEquals(5000, loader.open("../c.trif", 2).getDuration());
                // Only the first two bases may resolve to c.trif.
                assertTrue(i < 2);
            } catch (IOException e) {
                assertEquals(2, i);  // "/./" + "../c.trif" returns "/./../c.trif", not there
            }
        }
    }

    /** A file with a bad header fails every open, and a file opened and closed unplayed opens again with its header. */
    @Test(timeout = 20000)
    public void demuxerReopensAfterABadHeaderOrAClose() throws Exception {
        File bad = tmp.newFile("bad.trif");
        // An empty file has no header.
        new FileOutputStream(bad).close();
        FileDemuxer demuxer = new FileDemuxer();
        // The second open must fail the same way, so a failed open leaves the demuxer open to
        // another attempt.
        for (int i = 0; i < 2; i++) {
            try {
                demuxer.open(bad.getPath());
                fail();
            } catch (IOException e) {
            }
        }
        File f = trif(tmp.newFile("a.trif"), new Vector());
        demuxer.open(f.getPath());
        // A close without playing must let the same file open again with its header.
        demuxer.closeService();
        demuxer.open(f.getPath());
        assertNotNull(demuxer.getInitData());
        demuxer.closeService();
    }

    /** A packet whose last chunk is larger than the ring comes out whole, and the next packet after it. */
    @Test(timeout = 20000)
    public void ringKeepsAPacketWithAChunkLargerThanTheRing() throws Exception {
        // The ring takes its sizing from the scene ES's config.
        RingBufferStream ring = new RingBufferStream(null, new AttributeBox(DescriptorTest.IOD, DescriptorTest.IOD.length).getBox(0), null);
        byte[] big = new byte[40000];
        big[big.length - 1] = 7;
        // Writes can block while the ring is full, so they run on their own thread while this one
        // takes packets.
        new Thread(() -> {
            try {
                ring.write(new byte[] {1, 2}, 0, 2, 0, false);
                ring.write(big, 0, big.length, 0, true);
                ring.write(new byte[] {3}, 0, 1, 0, true);
            } catch (IOException e) {
            }
        }).start();
        byte[] p = ring.takePacket().data;
        // 2 + 40000 bytes, so the last byte of the big chunk sits at index 40001.
        assertEquals(40002, p.length);
        assertEquals(7, p[40001]);
        assertEquals(3, ring.takePacket().data[0]);
    }
}
