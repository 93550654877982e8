import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * Decoded nodes turned into runtime nodes by NodeFactory as a SceneReplace does, routed as
 * ROUTE commands do, and driven by SceneManager the way the playback loop drives it each frame.
 */
public class SceneRuntimeTest {
    private final SessionHeader hdr = new SessionHeader(10, 10, true);
    /**
     * One table for every DEF node this test makes, so a USE built on the same table can find node
     * 1.
     */
    private final Hashtable table = new Hashtable();
    /**
     * Every listener call answers null, so a listener method with a primitive return type would
     * throw NullPointerException through this proxy.
     */
    private final SceneManager scene = new SceneManager(null, false, (PanelListener) Proxy.newProxyInstance(
            PanelListener.class.getClassLoader(), new Class[] {PanelListener.class}, (p, m, a) -> null), null);

    /** A decoded node of the given BIFS type with DEF id (0: none) and (index, value) fields. */
    private SceneNode2 node(int type, int id, Object... fields) {
        // Fields come as (index, value) pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the missing value.
        SceneNode2 n = id > 0 ? new SceneNode2(type, null, id, hdr, table) : new SceneNode2(type, null);
        for (int i = 0; i < fields.length; i += 2) {
            n.fields[(Integer) fields[i]] = (Field) fields[i + 1];
        }
        return n;
    }

    private static ItemList list(SingleField... items) {
        ItemList l = new ItemList();
        for (SingleField f : items) {
            l.addItem(f);
        }
        return l;
    }

    /** Replaces the scene with a Group of the given children. */
    private void replaceScene(SceneNode2... children) {
        ListSlot root = new ListSlot(null, -1, -1, -1, null);
        root.apply(node(45, 0, 2, list(children)));
        scene.visitItemList(root, 0);
    }

    /** Runs the drawing passes and records what each Shape gets: {enabled, handle}. */
    private List<Object[]> shapes(int flags) {
        List<Object[]> seen = new ArrayList<>();
        // Only code 4 calls are kept, so each Shape drawn adds one {enabled, handle} entry, in
        // drawing order.
        scene.forward((target, code, phase, handle, ctx, enabled, container, active) -> {
            if (code == 4) {
                seen.add(new Object[] {enabled, handle});
            }
        }, 4, flags, 2, 0);
        return seen;
    }

    @Test
    public void timeSensorMovesTransformThroughInterpolator() {
        replaceScene(node(91, 1, 0, new DoubleAttribute(2)),
                node(73, 2, 1, list(new FloatAttribute(0), new FloatAttribute(1)),
                        2, list(new PointValue(0, 0), new PointValue(100, 50))),
                node(94, 3, 2, list(node(80, 0))));
        // Routes the sensor (1) to the interpolator (2), and the interpolator to the Transform2D
        // (3), as ROUTE commands would.
        scene.visitTokenShort(1, 6, 2, 0);
        scene.visitTokenShort(2, 2, 3, 7);
        // The same array is read after each setTime, so the asserts depend on getCoords giving the
        // live coordinates.
        float[] translation = ((Transform2D) scene.getClip(3).getChild()).translation.getCoords();
        // With a 2 s cycle, 500 ms is fraction 0.25, and between keys (0,0) and (100,50) that
        // gives (25, 12.5).
        scene.setTime(500);
        assertEquals(25f, translation[0], 1e-4);
        assertEquals(12.5f, translation[1], 1e-4);
        scene.setTime(1000);
        assertEquals(50f, translation[0], 1e-4);
        // The drawing pass hands the Shape a handle that already carries the x of 50 reached at
        // 1000 ms.
        ItemHandle handle = (ItemHandle) shapes(2).get(0)[1];
        assertEquals(50f, handle.getTranslateX(), 1e-4);
        // without loop the sensor ends after one cycle on fraction 1 and then stays quiet
        scene.setTime(2500);
        // 2500 ms is past the single 2000 ms cycle, so the last fraction written is 1, which gives
        // the end key 100.
        assertEquals(100f, translation[0], 1e-4);
        assertFalse(((TimeSensor) scene.getClip(1).getChild()).isActive.isEnabled());
        // Overwriting the coordinate shows whether a later tick still writes to it; it must stay
        // -1.
        translation[0] = -1;
        scene.setTime(3000);
        assertEquals(-1f, translation[0], 0);
    }

    @Test
    public void loopingTimeSensorWrapsAndStopsAtStopTime() {
        replaceScene(node(91, 1, 0, new DoubleAttribute(2), 2, new BooleanValue(true), 4, new DoubleAttribute(5)));
        TimeSensor sensor = (TimeSensor) scene.getClip(1).getChild();
        scene.setTime(2500);
        // Looping with a 2 s cycle, 2.5 s wraps to 0.5 s, which is fraction 0.25.
        assertEquals(0.25f, sensor.fraction.getValue(), 1e-4);
        assertTrue(sensor.isActive.isEnabled());
        scene.setTime(5500);
        // The stop time of 5 s falls 1 s into the third cycle, so the fraction stays at 0.5 after
        // 5.5 s.
        assertEquals(0.5f, sensor.fraction.getValue(), 1e-4);
        assertFalse(sensor.isActive.isEnabled());
    }

    @Test
    public void touchSensorPressChangesColourThroughRoutes() {
        // TouchSensor.isActive -> Valuator.inSFBool, Valuator.outSFColor (red = default Factor1 1 * input) -> Material2D
        replaceScene(node(92, 1), node(95, 2), node(80, 0, 0, node(2, 0, 0, node(59, 3))));
        scene.visitTokenShort(1, 4, 2, 0);
        scene.visitTokenShort(2, 1, 3, 0);
        TouchSensor sensor = (TouchSensor) scene.getClip(1).getChild();
        ColorComponent color = ((ShapeLayerGroup) scene.getClip(3).getChild()).color;
        // Before any press the material still has its starting red of 0.8.
        assertEquals(0.8f, color.getRgb()[0], 1e-6);
        sensor.armDrag();
        sensor.beginDrag();
        // A press sends isActive true, which the Valuator turns into red 1 times 1.
        assertArrayEquals(new float[] {1, 0, 0}, color.getRgb(), 1e-6f);
        sensor.endDrag();
        // A release sends false, so every channel becomes 0.
        assertArrayEquals(new float[] {0, 0, 0}, color.getRgb(), 1e-6f);
    }

    @Test
    public void indexedValueCommandsEditMultiValueField() {
        replaceScene(node(73, 2, 2, list(new PointValue(0, 0), new PointValue(100, 50))));
        scene.visitRectWithTarget(2, 2, 3, 0, new PointValue(7, 7), 0);
        scene.visitRectWithTargetAlt(2, 2, 2, 0, new PointValue(1, 1), 0);
        scene.visitRect(2, 2, 0, 1);
        StringBuilder points = new StringBuilder();
        for (FloatPointSource p : ((PositionInterpolator2D) scene.getClip(2).getChild()).keyValues.getPointArray()) {
            points.append(p.getCoords()[0]).append(',').append(p.getCoords()[1]).append(' ');
        }
        assertEquals("1.0,1.0 7.0,7.0 ", points.toString());
    }

    @Test
    public void emptyInputsAndClearedRootDoNotThrow() {
        // Valuator: an empty MFFloat on inMFFloat sends nothing; Anchor: activate with no url
        replaceScene(node(95, 2), node(92, 1), node(0, 3));
        scene.visitPointRef(2, 4, list(), 0);
        scene.visitTokenShort(1, 4, 3, 6);
        TouchSensor sensor = (TouchSensor) scene.getClip(1).getChild();
        sensor.armDrag();
        sensor.beginDrag();
        // the transform pass the TimeSensor asked for is skipped once the root is cleared
        replaceScene(node(91, 1, 0, new DoubleAttribute(2)));
        scene.clearRoot();
        scene.applyRate(0);
    }

    @Test
    public void replacingAUseLeavesTheDefinedNodesTrack() {
        // Shape 2 {geometry DEF 1 Rectangle}, Shape 4 {geometry USE 1}; 4's geometry becomes a Circle
        replaceScene(node(80, 2, 1, node(77, 1)), node(80, 4, 1, new SceneNode2(1, hdr, table, null, 0)));
        // Only Shape 4's geometry is swapped; the DEF 1 Rectangle stays in Shape 2.
        scene.visitPointRef(4, 1, node(15, 0), 0);
        scene.visitIdRef(1, node(77, 5), 0);
        LayerItem geometry = ((CompositeRoot) scene.getClip(4).getChild()).layerItem;
        // Replacing node 1 afterwards must not reach Shape 4, whose geometry no longer points at
        // it.
        assertNotSame(scene.getClip(5).getChild(), geometry.getChild());
        assertFalse(geometry.isReference());
    }

    @Test
    public void temporalGroupMeetWithoutChildrenAndContradictoryBounds() {
        scene.reinitialize();
        replaceScene(node(113, 1, 3, new BooleanValue(false), 5, new BooleanValue(true)));
        scene.setScale(0);
        // a window whose minimum is past its maximum cannot be solved
        TimelineBase entry = new TimelineBase();
        entry.prevNodeId = 0;
        entry.nextNodeId = 1;
        entry.setMinTime(5);
        entry.setMaxTime(2);
        ShortestPathSolver solver = new ShortestPathSolver();
        solver.load(new TimelineBase[] {entry});
        assertFalse(solver.solve());
        // A minimum of 1 inside the maximum of 2 makes the same window solvable; the entry is
        // loaded again before solving.
        entry.setMinTime(1);
        solver.load(new TimelineBase[] {entry});
        assertTrue(solver.solve());
    }
}
