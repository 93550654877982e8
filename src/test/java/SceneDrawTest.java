import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;

/**
 * Scene AUs decoded as the decoder thread does, played by the player's own PlaybackLoop onto the
 * canvas it shows (320x240, scene origin in the middle, y up), and read back pixel by pixel.
 * The AUs are BIFS SceneReplace commands with node IDs and route IDs of 10 bits.
 */
public class SceneDrawTest {
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF, BLACK = 0;
    /**
     * The media clock read by the controller and by attached streams. Time moves only when a test
     * changes it.
     */
    private final long[] now = {0};
    private PlaybackLoop loop;
    private Frame frame;
    private Component canvas;
    private StreamController controller;
    private ComponentGroup group;

    private void open(boolean swing) {
        SessionHeader hdr = new SessionHeader(10, 10, true, 320, 240);
        loop = new PlaybackLoop(new MediaClock(), swing);
        controller = new StreamController(loop.getEngine(), () -> now[0], null);
        group = new ComponentGroup(hdr, new Hashtable());
        controller.apply(hdr, group);
        canvas = loop.getVisualComponent();
        show(canvas);
        loop.start();
    }

    private void show(Component c) {
        frame = new Frame();
        frame.setLayout(null);
        frame.add(c);
        c.setBounds(0, 0, 320, 240);
        frame.setSize(400, 300);
        frame.setVisible(true);
    }

    @After
    public void close() {
        if (loop != null) {
            loop.stopWorker();
        }
        if (frame != null) {
            frame.dispose();
        }
    }

    /** Decodes one AU and hands its commands over; the loop runs them at the next media time. */
    private void play(String au) throws Exception {
        group.read(new BitBuffer(DescriptorTest.hex(au)));
        // The duration runs one 40 ms step past the current media time, and the clock then moves
        // to that step, so the loop runs the commands on its next media time.
        group.setDuration(now[0] + 40);
        controller.enable();
        controller.start();
        now[0] += 40;
    }

    private int pixel(int x, int y) {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setClip(0, 0, 320, 240);
        canvas.paint(g);
        g.dispose();
        // getRGB always sets the alpha byte, so it is masked off to compare with plain 0xRRGGBB
        // values.
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    /** Waits up to 5 s for the pixel to take the colour, as the loop paints on its own thread. */
    private void expect(int x, int y, int rgb) throws Exception {
        expect(x, y, rgb, 0);
    }

    /** As above, each channel within the tolerance (for lossy pictures). */
    private void expect(int x, int y, int rgb, int tolerance) throws Exception {
        // Up to 100 tries of 50 ms each, which gives the 5 s limit.
        for (int i = 0; i < 100 && !near(pixel(x, y), rgb, tolerance); i++) {
            Thread.sleep(50);
        }
        assertTrue("pixel " + x + "," + y + ": " + Integer.toHexString(pixel(x, y)), near(pixel(x, y), rgb, tolerance));
    }

    private static boolean near(int a, int b, int tolerance) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((a >> shift & 255) - (b >> shift & 255)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /**
     * OrderedGroup{Background2D{backColor 0 0 1} Shape{Material2D{emissiveColor 1 0 0 filled TRUE}
     * Rectangle{size 200 100}}}.
     */
    @Test
    public void filledRectangleOnBackgroundOnBothCanvases() throws Exception {
        for (int swing = 0; swing < 2; swing++) {
            if (swing == 1) {
                // Releases the first pass's loop and frame before open replaces the fields.
                close();
            }
            open(swing == 1);
            // The 200x100 rectangle about the centre covers x 60..259 and y 70..169, so the checks
            // just inside and just outside its edges test its size.
            play("C0 11 A0 8C 00 00 00 00 00 00 00 00 FE 00 00 00 4C D6 99 FC 00 00 00 00 00 00 00 00 00 00 06 13 DA 1A"
                    + " 40 00 02 16 40 00 04 00");
            expect(160, 120, RED);
            expect(61, 71, RED);
            expect(258, 168, RED);
            expect(58, 120, BLUE);
            expect(160, 67, BLUE);
            expect(160, 173, BLUE);
            expect(2, 2, BLUE);
        }
    }

    /**
     * Shape{Appearance{texture PixelTexture{image 2 2 3 0xFF0000 0x00FF00 0x0000FF 0xFFFFFF}}
     * Bitmap{scale 20 20}}: the RGB pixels are shown as they are, not tinted with the default
     * material colour, and the first row at the bottom (rows blend where scaled).
     */
    @Test
    public void bitmapShowsPixelTexture() throws Exception {
        open(false);
        // The 2x2 image scaled by 20 covers x 140..180 and y 100..140. Its first row is drawn at
        // the bottom, so red and green appear at y 130. Blending where rows are scaled is why a
        // tolerance of 16 is used.
        play("C0 11 A4 CD 55 60 04 00 57 F8 00 00 07 F8 00 00 07 FF FF FF F8 82 D0 68 00 00 10 68 00 00 20");
        expect(142, 130, RED, 16);
        expect(177, 130, GREEN, 16);
        expect(142, 110, BLUE, 16);
        expect(177, 110, 0xFFFFFF, 16);
        expect(137, 120, BLACK);
        expect(160, 97, BLACK);
    }

    /**
     * Shape{Appearance{texture ImageTexture{url OD:3 repeatS FALSE repeatT FALSE}} Bitmap{}}, OD 3 a
     * 40x30 colour JPEG (red | blue) decoded by the stage DecoderRegistry builds for it: its colours
     * are drawn as they are, not tinted with the default material.
     */
    @Test
    public void bitmapShowsJpegFromObjectDescriptor() throws Exception {
        VisualDecodeTest od = new VisualDecodeTest();
        od.still(108, "jpeg", VisualDecodeTest.halves(BufferedImage.TYPE_INT_RGB, Color.RED, Color.BLUE));
        try {
            open(false);
            controller.attach(od.table, () -> now[0]);
            // With the 40x30 image drawn about the centre, it covers x 140..180 and y 105..135, so
            // y 100 lies above it.
            play("C0 11 A4 CD 53 6A 01 E9 05 40");
            expect(145, 120, RED, 16);
            expect(175, 120, BLUE, 16);
            expect(160, 100, BLACK);
        } finally {
            od.close();
        }
    }

    /** Text{string "Hello" fontStyle FontStyle{SERIF BEGIN size 24 PLAIN}} in blue from the origin. */
    @Test
    public void textString() throws Exception {
        open(false);
        play("C0 11 A4 CD 69 80 00 00 00 00 00 00 00 1F C0 00 00 61 45 A1 D4 86 56 C6 C6 FA B4 3A A6 8A A4 92 8D"
                + " 50 EA 12 2A 3A 4A 74 A0 E0 00 00 23 AA 09 88 29 29 C4 00");
        int blue = 0;
        // Repaints and scans the whole canvas until at least 30 blue pixels appear. Every blue
        // pixel must lie in the box right of and around the origin where the text begins.
        for (int i = 0; i < 100 && blue < 30; i++) {
            Thread.sleep(50);
            blue = 0;
            for (int x = 0; x < 320; x++) {
                for (int y = 0; y < 240; y++) {
                    int p = pixel(x, y);
                    if (p == 0x0000FF) {
                        assertTrue("glyph at " + x + "," + y, x >= 150 && x < 240 && y >= 90 && y < 150);
                        blue++;
                    }
                }
            }
        }
        assertTrue("blue pixels: " + blue, blue >= 30);
    }

    /** Transform2D{translation 50 25 scale 2 2 children [red Rectangle{size 20 20}]}. */
    @Test
    public void transformMovesAndScales() throws Exception {
        open(false);
        // Translation 50 25 puts the centre at screen 210,95, since y runs up. Scale 2 makes the
        // square 40x40, spanning x 190..230 and y 75..115.
        play("C0 11 A6 0D 2E D6 99 FC 00 00 00 00 00 00 00 00 00 00 06 13 DA 0D 00 00 02 0D 00 00 04 A0 00 00 00 20"
                + " 00 00 00 28 49 00 00 08 39 00 00 10");
        expect(210, 95, RED);
        expect(192, 77, RED);
        expect(228, 113, RED);
        expect(187, 95, BLACK);
        expect(210, 118, BLACK);
        expect(160, 120, BLACK);
    }

    /**
     * DEF 1 TimeSensor{cycleInterval 1}, DEF 2 PositionInterpolator2D{key [0 1] keyValue [0 0, 100 0]},
     * DEF 3 Transform2D{children [red Rectangle{size 20 20}]}; ROUTE 1.fraction_changed TO
     * 2.set_fraction, ROUTE 2.value_changed TO 3.translation. Scene times count from the AU's time
     * stamp (40 ms), so at media time 540 ms the shape is at x 50.
     */
    @Test
    public void timeSensorMovesShapeBetweenMediaTimes() throws Exception {
        open(false);
        // At media time 540 ms the sensor has run (540 - 40) / 1000 = 0.5 of its cycle, so the
        // translation is x 50 and the 20-wide square spans screen x 200..220; 201 is inside it,
        // while 198, 221 and the origin are not.
        play("C0 11 A5 B0 07 3F F0 00 00 00 00 00 00 02 08 05 A0 00 00 00 01 FC 00 00 06 80 00 00 00 00 00 00 00 08 59"
                + " 00 00 00 00 00 00 13 08 07 A5 DA D3 3F 80 00 00 00 00 00 00 00 00 00 00 C2 7B 41 A0 00 00 41 A0 00 00"
                + " 82 C0 0B 00 44 01 40 1F 00");
        expect(160, 120, RED);
        now[0] = 540;
        expect(160, 120, BLACK);
        expect(201, 120, RED);
        expect(198, 120, BLACK);
        expect(221, 120, BLACK);
    }

    /**
     * A blue 100x100 Rectangle with DEF 1 Material2D, DEF 2 TouchSensor and DEF 3 Valuator{Factor1 0
     * Offset1 1}; ROUTE 2.touchTime TO 3.inSFTime, ROUTE 3.outSFColor TO 1.emissiveColor. A click on
     * the shape turns it red; a click beside it does nothing.
     */
    @Test
    public void touchSensorClickChangesColour() throws Exception {
        open(false);
        // The 100x100 rectangle covers x 110..210 and y 70..170, so 20,20 misses it and 170,110
        // hits it.
        play("C0 11 A4 CD 6A 00 E0 00 00 00 00 00 00 00 07 F0 00 00 18 4F 68 59 00 00 08 59 00 00 05 D0 0A 31 80 78"
                + " 00 00 00 00 9F C0 00 00 05 80 2C 01 AE 00 C2 00 80");
        expect(160, 120, BLUE);
        click(20, 20);
        // Gives a wrongly handled click time to repaint before the colour is checked.
        Thread.sleep(300);
        expect(160, 120, BLUE);
        click(170, 110);
        expect(160, 120, RED);
        expect(60, 120, BLACK);
    }

    /**
     * The shape of touchSensorClickChangesColour, a 120x20 Rectangle, under Transform2D{rotationAngle
     * 0.785398}: drawn turned about the origin, and touched only over the turned shape.
     */
    @Test
    public void turnedRectangleDrawnAndTouchedAsTurned() throws Exception {
        open(false);
        // Turned 45 degrees, the 120x20 bar runs along the screen diagonal. The point 0,10 (screen
        // 160,110) is about 7 units off its axis, so it is inside. The point 0,20 (screen 160,100)
        // is about 14 units off, so it is outside.
        play("C0 11 A6 0D 2E D6 A0 0E 00 00 00 00 00 00 00 00 7F 00 00 01 84 F6 85 E0 00 00 83 40 00 01 4F D2 43 F6 C8 00"
                + " 00 00 00 00 00 00 01 74 02 8C 60 1E 00 00 00 00 27 F0 00 00 01 60 0B 00 6B 80 30 80 20");
        expect(160, 120, BLUE);
        expect(195, 85, BLUE);
        expect(125, 155, BLUE);
        expect(125, 85, BLACK);
        expect(200, 120, BLACK);
        expect(160, 110, BLUE);
        expect(160, 100, BLACK);
        // inside the rectangle's upright bounds, off the turned shape
        click(125, 85);
        // Gives a wrongly handled click time to repaint before the colour is checked.
        Thread.sleep(300);
        expect(160, 120, BLUE);
        click(195, 85);
        expect(160, 120, RED);
    }

    /**
     * A blue 60x60 Rectangle at -10 0, a green one with transparency 0.5 at 20 0, then an
     * IndexedLineSet2D from -100 -20 to 100 -20 with LineProperties{lineColor 1 0 0 width 5}.
     */
    @Test
    public void wideLineOverBlendedSquares() throws Exception {
        open(false);
        play("C0 11 A6 0D 2E D6 98 00 00 00 00 00 00 00 01 FC 00 00 06 13 DA 13 80 00 02 13 80 00 04 38 24 00 00 00 00 00"
                + " 00 06 0D 2E D6 98 00 00 00 01 FC 00 00 00 00 00 00 06 9F 80 00 00 13 DA 13 80 00 02 13 80 00 04 28 34 00 00"
                + " 00 00 00 00 04 CD 69 9F C0 00 00 00 00 00 00 00 00 00 00 55 9F C0 00 00 00 00 00 00 00 00 00 00 28 14 00 00"
                + " 02 62 AD 61 64 00 00 60 D0 00 00 10 B2 00 00 30 68 00 00 22 00");
        expect(130, 120, BLUE);
        // The 0.5-transparent green over blue gives about 0x80 in both green and blue; the
        // tolerance of 2 covers rounding in the blend.
        expect(165, 120, 0x008080, 2);
        expect(200, 120, 0x008000, 2);
        // The line at y -20 is screen row 140, and a width of 5 covers rows of about 137.5..142.5.
        // Rows 138 and 142 must be red, and rows 136 and 144 must not be.
        for (int x = 100; x <= 220; x += 60) {
            expect(x, 138, RED);
            expect(x, 142, RED);
        }
        expect(100, 136, BLACK);
        expect(100, 144, BLACK);
        expect(165, 136, 0x008080, 2);
    }

    private void click(int x, int y) throws Exception {
        int[] ids = {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED};
        for (int id : ids) {
            boolean move = id == MouseEvent.MOUSE_MOVED;
            canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), move ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
                    x, y, 1, false, move ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            // input is handled once per new media time
            now[0] += 40;
            Thread.sleep(100);
        }
    }

    /**
     * DEF 1 OrderedGroup{DEF 2 Group{} DEF 3 Layer2D{} DEF 4 blue Rectangle 40x40}; then red
     * Rectangles 20x20 in DEF 10..12 Transform2Ds inserted last into 1 at -100 0, first into 2 at
     * 0 60 and at position 0 into 3 at 100 0, and 4 replaced by DEF 5 green Rectangle 40x40; then
     * 10..12 deleted.
     */
    @Test
    public void insertedAndReplacingNodesAreDrawn() throws Exception {
        open(false);
        // Transforms at -100 0, 0 60 and 100 0 land at screen 60,120, 160,60 and 260,120.
        play("C0 12 00 E8 8C 02 85 20 1C 09 A0 26 B4 C0 00 00 00 00 00 00 00 0F E0 00 00 30 9E D0 88 00 00 10 88 00 00"
                + " 20");
        expect(160, 120, BLUE);
        play("00 07 5F 81 5A 5D AD 33 F8 00 00 00 00 00 00 00 00 00 00 0C 27 B4 1A 00 00 04 1A 00 00 08 70 B2 00 00 00"
                + " 00 00 00 20 01 4B F0 2F 4B B5 A6 7F 00 00 00 00 00 00 00 00 00 00 01 84 F6 83 40 00 00 83 40 00 01 08"
                + " 00 00 00 02 13 80 00 04 00 30 01 7E 06 69 76 B4 CF E0 00 00 00 00 00 00 00 00 00 00 30 9E D0 68 00 00"
                + " 10 68 00 00 21 42 C8 00 00 00 00 00 00 C0 08 A3 01 75 A6 00 00 00 00 7F 00 00 00 00 00 00 01 84 F6 84"
                + " 40 00 00 84 40 00 00");
        expect(60, 120, RED);
        expect(160, 60, RED);
        expect(260, 120, RED);
        expect(160, 120, GREEN);
        play("40 2A 80 5D 00 C0");
        expect(60, 120, BLACK);
        expect(160, 60, BLACK);
        expect(260, 120, BLACK);
        expect(160, 120, GREEN);
    }

    /**
     * Blue Rectangle 100x100 with DEF 6 Material2D; a NodeReplacement of 6 by node code 120, which
     * has no node, is dropped as the decoder thread drops a ParseException, and a later field
     * replacement of 6's emissiveColor to red is drawn.
     */
    @Test
    public void accessUnitWithUnknownNodeIsDropped() throws Exception {
        open(false);
        play("C0 11 A4 CD 6A 03 60 00 00 00 00 00 00 00 07 F0 00 00 18 4F 68 59 00 00 08 59 00 00 10");
        expect(160, 120, BLUE);
        try {
            // The read throws before play advances the clock, so media time stays where the last
            // good AU left it.
            play("80 19 E0 00");
            fail();
        } catch (ParseException e) {
        }
        // The field replacement still finds node 6, so the dropped AU changed nothing.
        play("90 18 3F 80 00 00 00 00 00 00 00 00 00 00 00");
        expect(160, 120, RED);
    }

    /** Switch{whichChoice 1 choice [red Rectangle 100x100, green Rectangle 60x60]}. */
    @Test
    public void switchShowsOnlyChosenChild() throws Exception {
        open(false);
        // Only the green 60x60 choice may show. The red 100x100 choice would cover 195,120 and
        // 160,160, so black there proves it was skipped.
        play("C0 11 A5 6D 26 6B 4C FE 00 00 00 00 00 00 00 00 00 00 03 09 ED 0B 20 00 01 0B 20 00 00 99 AD 30 00 00"
                + " 00 03 F8 00 00 00 00 00 00 0C 27 B4 27 00 00 04 27 00 00 0C 00 00 00 06 00");
        expect(160, 120, GREEN);
        expect(195, 120, BLACK);
        expect(160, 160, BLACK);
    }

    /** Loads a plain-AWT shape (PanelController's pick without the Java 2 classes) at scale 1. */
    private static <T extends ElementState> T load(T shape, SpriteBase geometry) {
        CompositeRoot root = new CompositeRoot();
        root.layerItem.setChild(geometry);
        shape.setSource(root);
        shape.scaleX = shape.scaleY = 1;
        shape.scaledWidth(1);
        return shape;
    }

    private static mn points(float... xy) {
        mn n = new mn();
        // Values are taken in x,y pairs; an odd last value is dropped by the integer division.
        float[][] p = new float[xy.length / 2][];
        for (int i = 0; i < p.length; i++) {
            p[i] = new float[] {xy[2 * i], xy[2 * i + 1]};
        }
        n.label.setData(p);
        return n;
    }

    private static mk colours(int count) {
        mk n = new mk();
        // Each colour is an all-zero RGB triple.
        n.label.setData(new float[count][3]);
        return n;
    }

    /**
     * The plain-AWT shapes: without a point list, or with an empty one, they load and paint
     * nothing; a stray last colour index, or vertex colours over polygons sharing points, paint
     * without failing; a polygon that was a rectangle no longer draws its image over the bounds;
     * a curve's centre is scaled once.
     */
    @Test
    public void awtShapesLoadAndPaintTheirNodes() {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        PairSprite pointSet = new PairSprite();
        pointSet.color.setChild(colours(2));
        load(new PointShape(), pointSet).paint(g);
        pointSet.coord.setChild(points());
        load(new PointShape(), pointSet).paint(g);
        MeterSprite faces = new MeterSprite();
        faces.coordIndex.setIndices(new int[] {0, 1, 2});
        load(new PolygonShape(), faces).paint(g);
        load(new PolylineShape(), new TwinMeterSprite()).paint(g);
        faces.coord.setChild(points(0, 0, 20, 0, 20, -20, 0, -20));
        faces.color.setChild(colours(4));
        faces.coordIndex.setIndices(new int[] {0, 1, 2, -1, 0, 2, 3});
        faces.colorPerVertex.setEnabled(true);
        load(new PolygonShape(), faces).paint(g);
        faces.colorPerVertex.setEnabled(false);
        // Index 4 is one past the four colours; the paint must not fail on it.
        faces.colorIndex.setIndices(new int[] {0, 4});
        load(new PolygonShape(), faces).paint(g);
        TwinMeterSprite lines = new TwinMeterSprite();
        lines.timerD.setChild(points(0, 0, 20, 0));
        lines.timerC.setChild(colours(1));
        // Index 4 with a single colour is a stray index that must still paint.
        lines.stateE.setIndices(new int[] {4});
        load(new PolylineShape(), lines).paint(g);
        lines.stateF.setEnabled(true);
        lines.stateE.setIndices(new int[] {0, -1});
        load(new PolylineShape(), lines).paint(g);

        MeterSprite face = new MeterSprite();
        face.coord.setChild(points(0, 0, 20, 0, 20, -20, 0, -20));
        ElementState polygon = load(new PolygonShape(), face);
        face.coord.setChild(points(0, 0, 20, 0, 0, -20));
        polygon.refresh(false);
        polygon.scaledWidth(1);
        polygon.image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        polygon.image.getGraphics().fillRect(0, 0, 20, 20);
        polygon.width = polygon.height = 20;
        polygon.paint(g);
        // The polygon, now a triangle, must not have its image drawn over its old square bounds.
        assertEquals(BLACK, img.getRGB(17, 12) & 0xFFFFFF);
        CompositeSensor curve = new CompositeSensor();
        curve.points.setChild(points(10, 0, 30, 0));
        PolygonSprite sprite = load(new PolygonSprite(), curve);
        sprite.setScale(2);
        // The points 10,0 and 30,0 centre at x 20; at scale 2 that is 40, and scaling twice would
        // give 80.
        assertEquals(40, sprite.centerX(2), 0.01);
    }

    /** A square of the given colour and size in units, drawn where its item places it. */
    private static class Square extends ElementState {
        Color colour;
        final float size;
        Square(Color colour, float size) { this.colour = colour; this.size = size; setActive(true); }
        public void paint(Graphics g) { g.setColor(colour); g.fillRect(x, y, width, height); }
        /**
         * The size ignores the scale, so the square keeps the same unit size at any scale.
         */
        public float scaledWidth(float scale) { return size; }
        public float scaledHeight(float scale) { return size; }
    }

    /** A transform moving by x 0, or with size, a Layer2D-like box of that size around the origin. */
    private static ItemHandle moved(ItemHandle h, float x, float size) {
        Transform2D t = new Transform2D();
        t.translation.setXY(x, 0);
        GroupNode2 box = new GroupNode2();
        box.size.setXY(size, size);
        // A size of 0 means a plain move with no clip box.
        return size == 0 ? h.concatenate(t) : h.concatenate(t).clipTo(box);
    }

    /**
     * Each canvas mirrored left-right (then up-down set to its old value before any redraw) with a
     * blue square at 80 0: it is redrawn, and when its item alone is repainted red, the screen
     * shows that where the mirror puts the square.
     */
    @Test
    public void mirroredCanvasShowsChangesWhereMirrored() throws Exception {
        for (CanvasView view : new CanvasView[] {new DrawingCanvas(), new ItemCanvas()}) {
            close();
            view.setMirrorX(true);
            view.setMirrorY(false);
            // A view with a changed mirror must ask for a redraw before anything is added.
            assertTrue(view.needsRefresh());
            show(view.asComponent());
            // the window's first paint comes late and paints all
            Thread.sleep(500);
            Square square = new Square(Color.BLUE, 40);
            PlacedItem item = new PlacedItem() { };
            item.attach(square, moved(new MatrixBounds(), 80, 0), null, null);
            view.addLayer(item, -1);
            view.repaintRegion(null);
            expectOnScreen(view.asComponent(), 80, 120, BLUE);
            square.colour = Color.RED;
            view.repaintRegion(square);
            expectOnScreen(view.asComponent(), 80, 120, RED);
        }
    }

    private static void expectOnScreen(Component c, int x, int y, int rgb) throws Exception {
        Point at = c.getLocationOnScreen();
        int found = 0;
        // Reads the real screen through Robot, so this needs a display. It polls up to 100 times
        // at 50 ms like expect.
        for (int i = 0; i < 100 && (found = new Robot().getPixelColor(at.x + x, at.y + y).getRGB() & 0xFFFFFF) != rgb; i++) {
            Thread.sleep(50);
        }
        assertEquals(Integer.toHexString(rgb), Integer.toHexString(found));
    }

    /**
     * A handle made from one whose inverse was taken has its own inverse; a wide square in a 40x40
     * box at the origin, then moved by 80 0 into a 40x40 box of its own outside the first, is not
     * drawn at all.
     */
    @Test
    public void movedHandlesInverseAndClip() {
        MatrixBounds root = new MatrixBounds();
        root.inverse();
        // The inverse of a move by 80 is a move by -80, even though the source handle had its own
        // inverse taken.
        assertEquals(-80, moved(root, 80, 0).inverse().getTranslateX(), 0);
        ItemHandle inBox = moved(root, 0, 40);
        PlacedItem item = new PlacedItem() { };
        item.attach(new Square(Color.RED, 200), inBox, null, null);
        item.setPlacement(160, 120, 1, 1, false);
        // The handle is moved into a second 40x40 box outside the first, so the square is clipped
        // away and the centre stays black.
        item.setHandles(moved(inBox, 80, 40), null);
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        item.paint(img.getGraphics());
        assertEquals(BLACK, img.getRGB(160, 120) & 0xFFFFFF);
    }

    /**
     * OrderedGroup{DEF 1 Background2D{backColor 0 0 1} DEF 2 Background2D{backColor 1 0 0} DEF 3
     * Sound2D{}}: a Sound2D with no source gets no control and is drawn past; 2.set_bind TRUE then
     * 1.set_bind FALSE in one AU shows 2; deleting 3, then 1.set_bind TRUE, shows 1 again.
     */
    @Test
    public void backgroundBindAndSoundWithoutSource() throws Exception {
        open(false);
        play("C0 11 A0 90 07 00 00 00 00 00 00 00 00 3F 80 00 00 02 40 2C FE 00 00 00 00 00 00 00 00 00 00 00 51 00 E1 00");
        // The corner pixel shows only the bound background.
        expect(2, 2, BLUE);
        play("90 08 E4 01 00");
        // Within one AU, binding 2 then unbinding 1 leaves 2 on top.
        expect(2, 2, RED);
        play("40 0F 20 09 00");
        expect(2, 2, BLUE);
    }
}
