import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * Scene access units decoded as StreamPlayer.decodeFrame does, their commands built and run as
 * the decoder thread and the playback loop do, through StreamController onto a recording visitor.
 */
public class SceneDecodeTest {
    /**
     * The hand-built commands below write node and route ids in 10 bits to match this header.
     */
    private final SessionHeader hdr = new SessionHeader(10, 10, true);
    private final Hashtable table = new Hashtable();
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private final StreamController controller = new StreamController((CommandVisitor) Proxy.newProxyInstance(
            CommandVisitor.class.getClassLoader(), new Class[] {CommandVisitor.class}, (proxy, m, a) -> {
                calls.add(m.getName() + Arrays.asList(a));
                args.add(a);
                return null;
            }), null, null);
    /**
     * Decoding and writing share one table, so ids that a decoded scene defines are known to later
     * commands.
     */
    private final ComponentGroup group = new ComponentGroup(hdr, table);
    {
        // Binds the controller to the group once per test instance; every play reuses that
        // binding.
        controller.apply(hdr, group);
    }

    private Component3[] play(byte[] au) throws Exception {
        group.read(new BitBuffer(au));
        group.setDuration(40);
        controller.enable();
        controller.start();
        // The records are cleared after start and before flush, so only the calls made by this
        // unit's commands remain.
        calls.clear();
        args.clear();
        controller.flush();
        return group.toArray();
    }

    private static SceneNode2 node(Field f, int type) {
        // A field holding a list is unwrapped to its first item, and the node's mask must match
        // the expected type.
        SceneNode2 n = (SceneNode2) (f instanceof ItemList ? ((ItemList) f).getItem(0) : f);
        assertEquals(type, n.getMask());
        return n;
    }

    /** The shape under the root OrderedGroup of a scene replacement. */
    private SceneNode2 shape(byte[] au) throws Exception {
        Component3[] c = play(au);
        assertEquals(1, c.length);
        assertTrue(calls.get(0).startsWith("visitItemList"));
        // The root is of type 64, and the first item of its field 2 must be of type 80.
        return node(node(((SceneHeader) c[0]).getNode(), 64).getField(2), 80);
    }

    @Test
    public void sceneWithFilledRectangle() throws Exception {
        SceneNode2 shape = shape(DescriptorTest.hex("C0 11 A4 CD 69 9F C0 00 00 00 00 00 00 00 00 00 00 61 3D A1 A4 00 00 21 64 00 00 40"));
        SceneNode2 material = node(node(shape.getField(0), 2).getField(0), 59);
        Vector3Attribute color = (Vector3Attribute) material.getField(0);
        assertEquals("1.0 0.0 0.0", color.getX() + " " + color.getY() + " " + color.getZ());
        assertTrue(((BooleanValue) material.getField(1)).getValue());
        PointValue size = (PointValue) node(shape.getField(1), 77).getField(0);
        assertEquals("200.0 100.0", size.getX() + " " + size.getY());
        // the run-time tree the scene replacement hands on
        SortedGroupNode group = (SortedGroupNode) ((BaseNode) args.get(0)[0]).getChild();
        CompositeRoot runtimeShape = (CompositeRoot) ((BaseNode) group.childList.getItems().get(0)).getChild();
        // The run-time tree must carry the decoded size and colour through.
        assertArrayEquals(new float[] {200, 100}, ((ShapeSprite) runtimeShape.layerItem.getChild()).hitShape.getCoords(), 0);
        LayeredRoot appearance = (LayeredRoot) runtimeShape.appearance.getChild();
        assertArrayEquals(new float[] {1, 0, 0}, ((ShapeLayerGroup) appearance.material.getChild()).color.getRgb(), 0);
    }

    @Test
    public void sceneWithTextAndImage() throws Exception {
        SceneNode2 text = node(shape(DescriptorTest.hex("C0 11 A4 CD 69 80 00 00 00 00 00 00 00 1F C0 00 00 61 45 A1 D4 86 56 C6 C6 FA B4 3A A6 8A A4 92 8D"
                + " 50 EA 12 2A 3A 4A 74 A0 E0 00 00 23 AA 09 88 29 29 C4 00")).getField(1), 88);
        assertEquals("Hello", ((ByteStringBlock) ((ItemList) text.getField(0)).getItem(0)).getString());
        SceneNode2 font = node(text.getField(2), 43);
        assertEquals("SERIF", ((ByteStringBlock) ((ItemList) font.getField(0)).getItem(0)).getString());

        SceneNode2 shape = shape(DescriptorTest.hex("C0 11 A4 CD 53 6A 01 E9 05 40"));
        SceneNode2 texture = node(node(shape.getField(0), 2).getField(1), 46);
        NumberItem url = (NumberItem) ((ItemList) texture.getField(0)).getItem(0);
        // The url holds OD 3 as a number, not as a string.
        assertTrue(url.isNumeric());
        assertEquals(3, url.getNumber());
        node(shape.getField(1), 13);
    }

    /** Writes a scene replacement with the code's own writers. */
    private static byte[] write(SceneNode2 root, SessionHeader h, Hashtable t) throws Exception {
        BitBuffer b = new BitBuffer(1000);
        new ComponentGroup(new SceneHeader(root)).write(b, h, t);
        return b.toByteArray();
    }

    @Test
    public void commandsOnADecodedScene() throws Exception {
        Hashtable t = new Hashtable();
        DefaultSlot root = new DefaultSlot(1, hdr, t);
        SceneNode2 rect = new SceneNode2(77, null, 5, hdr, t);
        rect.fields[0] = new PointValue(200, 100);
        SceneNode2 material = new SceneNode2(59, null, 6, hdr, t);
        material.fields[0] = new Vector3Attribute(1, 0, 0);
        LinkNode appearance = new LinkNode();
        appearance.fields[0] = material;
        root.add(new PairNode(appearance, rect));
        play(write(root, hdr, t));
        // Root 1, Rectangle 5 and Material2D 6 have entered the shared table.
        assertEquals(3, table.size());

        // field replacements: Rectangle 5 size, Material2D 6 emissiveColor
        play(DescriptorTest.hex("90 15 09 20 00 01 09 20 00 03 20 30 00 00 00 00 7F 00 00 00 00 00 00 00"));
        // The replacement's new size reaches the visitor.
        assertEquals("visitPointRef[5, 0, ", calls.get(0).substring(0, 20));
        assertEquals(50f, ((PointValue) args.get(0)[2]).getX(), 0);
        assertEquals(1f, ((Vector3Attribute) args.get(1)[2]).getY(), 0);
        assertEquals("visitPointRef[6, 0, ", calls.get(1).substring(0, 20));

        // node insertion of a Shape at the end of the root's children
        BitBuffer b = new BitBuffer(100);
        b.writeBits(0, 4);
        b.writeBits(1, 10);
        b.writeBits(3, 2);
        PairNode shape = new PairNode(null, new RestNode());
        shape.setParent(null, 30);
        shape.encode(b);
        // A final false bit ends the command group.
        b.writeBit(false);
        ResourceRef insertion = (ResourceRef) play(b.toByteArray())[0];
        // The target is node 1, the root.
        assertEquals(1, insertion.getTarget().getIndex());
        assertEquals("visitIndexedChild[1, 3, 0, ChildEntry", calls.get(0).substring(0, 37));

        // route 7 from Rectangle 5 size to Material2D 6 transparency (IN 3)
        b = new BitBuffer(100);
        b.writeBits(3, 4);
        b.writeBit(true);
        b.writeBits(7, 10);
        b.writeBits(5, 10);
        b.writeBits(6, 10);
        b.writeBits(3, 2);
        b.writeBit(false);
        play(b.toByteArray());
        // One call carries the from node and field, the to node and field, and the route id.
        assertEquals("[visitTokenFull[5, 0, 6, 3, 7]]", calls.toString());
    }

    /** A field replacement and an indexed insertion of a Shape into the root's children write back as read. */
    @Test
    public void nodeReplacementsWriteBackAsRead() throws Exception {
        // Root 1 is defined first, so the replacements have a node to refer to.
        play(write(new DefaultSlot(1, hdr, new Hashtable()), hdr, new Hashtable()));
        for (int variant = 1; variant <= 2; variant++) {
            BitBuffer b = new BitBuffer(100);
            b.writeBits(8 + variant, 4); // ElementWithIndex, then ComplexElementRef
            b.writeBits(1, 10);
            BitCodec.writeIndex(b, 64, 1, 2); // OrderedGroup 1's children
            // a list with one item follows, or an insertion at the end
            b.writeBits(variant == 1 ? 0b010 : 0b10, variant == 1 ? 3 : 2);
            PairNode shape = new PairNode(null, new RestNode());
            shape.setParent(null, BitCodec.fieldNdt(64, 2));
            shape.encode(b);
            b.writeBits(variant == 1 ? 0b10 : 0, variant == 1 ? 2 : 1); // list end, group end
            BitBuffer w = new BitBuffer(100);
            new ComponentGroup(play(b.toByteArray())[0]).write(w, hdr, table);
            // Bit-for-bit equality includes the closing bits, so the writer must end lists and
            // groups exactly as they were read.
            assertArrayEquals(b.toByteArray(), w.toByteArray());
        }
    }

    private static TrackInfo track(int id, int sampleType, int trackType) throws Exception {
        TrackInfo track = new TrackInfo();
        // The fields are set by reflection, and channelCount receives the id passed in.
        Object[] values = {"channelCount", id, "sampleType", sampleType, "trackType", trackType, "width", 320, "height", 240};
        for (int i = 0; i < values.length; i += 2) {
            java.lang.reflect.Field f = TrackInfo.class.getDeclaredField((String) values[i]);
            f.setAccessible(true);
            f.set(track, values[i + 1]);
        }
        return track;
    }

    private static PlaybackSession session(TrackInfo[] tracks) throws Exception {
        // The service offers tracks only; nothing is opened or started, so the session only builds
        // its scene and OD data.
        return new PlaybackSession(new MediaService() {
            public TrackInfo[] getTracks() { return tracks; }
            public StreamSource openSource(int id, boolean key) { return null; }
            public void closeService() {}
            public byte[] getInitData() { return null; }
            public void start() {}
            public void stop() {}
        });
    }

    /** The packets the session's track of that id writes to a new sink. */
    private static List<byte[]> written(PlaybackSession session, int id) throws Exception {
        List<byte[]> written = new ArrayList<>();
        // Packets are collected as the track writes them. The callers read the first one right
        // after setSink returns.
        session.getTrack(id).setSink((DataSink) Proxy.newProxyInstance(DataSink.class.getClassLoader(),
                new Class[] {DataSink.class}, (proxy, m, a) -> {
                    if (m.getName().equals("write")) {
                        written.add((byte[]) a[0]);
                    }
                    return null;
                }));
        return written;
    }

    /** A video and a JPEG track give a root with two Transform2Ds around a MovieTexture and an ImageTexture shape. */
    @Test
    public void generatedSceneDecodesBack() throws Exception {
        // Sample types 32 and 108 (0x6C, the object type of the JPEG in OD_UPDATE); the scene is
        // read from track 4.
        List<byte[]> written = written(session(new TrackInfo[] {track(1, 32, 0), track(3, 108, 0)}), 4);
        SceneNode2 root = ((SceneHeader) play(written.get(0))[0]).getNode();
        assertEquals(1, root.getId());
        ItemList children = (ItemList) node(root, 64).getField(2);
        assertEquals(2, children.getItemCount());
        SceneNode2 video = node(children.getItem(0), 94);
        // The first Transform2D sits at -160 in x.
        assertEquals(-160f, ((PointValue) video.getField(7)).getX(), 0);
        SceneNode2 movie = node(node(node(video.getField(2), 80).getField(0), 2).getField(1), 60);
        assertEquals(1, ((NumberItem) ((ItemList) movie.getField(4)).getItem(0)).getNumber());
        // Writing the decoded root again reproduces the generated bytes.
        assertArrayEquals(written.get(0), write(root, hdr, table));
    }

    /** Two video and two type 5 tracks each keep their own ES id in the generated OD update. */
    @Test
    public void generatedOdUpdateKeepsEachTrackId() throws Exception {
        // The OD update is read from track 8.
        byte[] od = written(session(new TrackInfo[] {track(1, 32, 0), track(2, 194, 0), track(5, 0, 5), track(6, 0, 5)}), 8).get(0);
        ElementList list = new ElementList();
        list.readFrom(new BitBuffer(od), od.length);
        String ids = "";
        for (int i = 0; i < list.size(); i++) ids += ((ArrayBox) list.commandAt(i)).getItems()[0].getBox(0).getSequence() + " ";
        // The ids come out in the reverse of the track order.
        assertEquals("6 5 2 1 ", ids);
    }

    /** With node names in use (the scene header's USENAMES), a DEF node's name is written and read back. */
    @Test
    public void namedNodesDecodeBack() throws Exception {
        // JUnit makes a new instance per test, so this change to hdr stays within this test.
        hdr.useNames = true;
        DefaultSlot root = new DefaultSlot(1, hdr, new Hashtable());
        root.add(new PairNode(null, new RestNode()));
        byte[] written = write(root, hdr, table);
        SceneNode2 decoded = ((SceneHeader) play(written)[0]).getNode();
        node(node(decoded, 64).getField(2), 80);
        // With the name included, the re-encoded scene equals the original.
        assertArrayEquals(written, write(decoded, hdr, table));
    }
}
