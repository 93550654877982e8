import static org.junit.Assert.*;

import org.junit.Test;

/** Initial object descriptor, OD update and SL header parsing (issue 2). */
public class DescriptorTest {

    /**
     * Two hex digits make one byte once spaces are removed. An odd last digit is dropped, and
     * values above 7F turn negative through the cast.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** IOD 1 (size as a 4-byte varint): scene ES 1 with BIFSConfig, OD ES 2 with an SL config using 32-bit timestamps at 90 kHz. */
    static final byte[] IOD = hex("02 80 80 80 48 00 4F FF FF FF FF FF"
            + " 03 19 00 01 00 04 11 01 0D 00 00 00 00 00 00 00 00 00 00 00 05 02 52 B0 06 01 02"
            + " 03 24 00 02 00 04 0D 01 05 00 00 00 00 00 00 00 00 00 00 00"
            + " 06 10 00 C4 00 01 5F 90 00 00 00 00 20 00 00 00 00 03");

    /** ObjectDescriptorUpdate: OD 3 with JPEG ES 3. */
    static final byte[] OD_UPDATE = hex("01 1B 01 19 00 DF 03 15 00 03 00 04 0D 6C 11 00 00 00 00 00 00 00 00 00 00 00 06 01 02");

    @Test
    public void initialDescriptorGivesStreams() throws Exception {
        AttributeBox iod = new AttributeBox(IOD, IOD.length);
        assertEquals(1, iod.getGroupId());
        assertEquals(2, iod.boxCount());
        ContainerBox scene = iod.getBox(0), od = iod.getBox(1);
        assertEquals(1, scene.getSequence());
        assertEquals(3, scene.getStreamType());
        assertEquals(1, scene.getObjectType());
        assertEquals(10, ((SessionHeader) scene.getTrack().getPayload()).routeIdBits);
        assertEquals(2, od.getSequence());
        assertEquals(1, od.getStreamType());
        assertEquals(1, od.getObjectType());
    }

    @Test(expected = BoxFormatException.class)
    public void initialDescriptorMustHaveTag2() throws Exception {
        byte[] b = IOD.clone();
        // Only the leading tag changes, so the constructor has to reject the descriptor from its
        // first byte.
        b[0] = 3;
        new AttributeBox(b, b.length);
    }

    @Test
    public void objectDescriptorUpdateReadsAndWrites() throws Exception {
        ElementList list = new ElementList();
        list.readFrom(new BitBuffer(OD_UPDATE), OD_UPDATE.length);
        assertEquals(1, list.size());
        ArrayBox update = (ArrayBox) list.commandAt(0);
        assertEquals(1, update.getCount());
        GroupBox od = update.getItems()[0];
        assertEquals(3, od.getGroupId());
        assertEquals(3, od.getBox(0).getSequence());
        assertEquals(0x6C, od.getBox(0).getObjectType());
        assertEquals(4, od.getBox(0).getStreamType());

        // the same update as PlaybackSession builds it
        ElementList out = new ElementList();
        out.add(0, new ArrayBox(new GroupBox(3, new ContainerBox(3, new TrackHeader(0x6C, 4, 0, 0, 0, null), new ConfigBox(2)))));
        assertArrayEquals(OD_UPDATE, out.toBytes());
    }

    /** An ES descriptor without its decoder and SL configs writes back as read. */
    @Test
    public void esDescriptorWithoutConfigsWritesBack() throws Exception {
        // The buffer starts after the tag, at the size byte; toBytes writes the tag 03 in front of
        // it.
        assertArrayEquals(hex("03 03 00 05 00"), new ContainerBox(new BitBuffer(hex("03 00 05 00"))).toBytes());
    }

    @Test
    public void slHeaderGivesCompositionTime() throws Exception {
        // Box 1 is the OD stream, whose SL config uses 32-bit timestamps at 90 kHz.
        FrameParser parser = new FrameParser(new AttributeBox(IOD, IOD.length).getBox(1).getConfig());
        // AU start and end, no DTS, CTS 180000 at 90 kHz
        parser.parseBytes(hex("D0 00 2B F2 00"), 0, 5, 0, true);
        // 180000 ticks / 90 per ms = 2000 ms.
        assertEquals(2000, parser.getTimestamp());
        // CTS 0 after a larger one: the 32-bit counter wrapped once
        parser.parseBytes(hex("D0 00 00 00 00"), 0, 5, 0, true);
        // One wrap adds 2^32 ticks: 4294967296 * 1000 / 90000 = 47721858 ms after integer
        // division.
        assertEquals((1L << 32) * 1000 / 90000, parser.getTimestamp());
    }
}
