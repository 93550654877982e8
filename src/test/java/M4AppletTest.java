import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Runs M4Applet as a page would, in the host stand-in under a display, with scene.trif (a 2 s
 * scene of one rectangle, 320x240): parameters, then script calls from stdin, then the page's view
 * of it (the host's and the script stand-in's lines).
 */
public class M4AppletTest {
    private static String resource(String name) throws Exception {
        // Parameters carry plain file paths, so the resources must lie on the file system and not
        // in a jar.
        return new File(M4AppletTest.class.getResource(name).toURI()).getPath();
    }

    /** The applet on screen, taken by each "shot" command of the last run. */
    private static final List<BufferedImage> shots = new ArrayList<BufferedImage>();

    /**
     * Once the applet is ready, sends each command when the previous one has answered; "wait n" only
     * pauses n ms, "click" clicks the middle of the scene, "shot" takes the applet's picture. Returns the whole output once the host has stopped the applet at the end of input.
     */
    private static String host(String[] params, String... commands) throws Exception {
        // A separate JVM runs the host, so the applet's window, stdin and stdout belong to it
        // alone. 320x270 is the applet size that the captures below also use.
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--limit-modules", "java.desktop", "-cp", System.getProperty("java.class.path"), AppletHost.class.getName(),
                M4Applet.class.getName(), "320", "270", "name=m4", "url=" + resource("/scene.trif")));
        cmd.addAll(Arrays.asList(params));
        final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is drained on its own thread, so the child never blocks on a full pipe while a
        // command waits for its reply.
        Thread reader = new Thread() {
            public void run() {
                try {
                    InputStream in = p.getInputStream();
                    for (int b; (b = in.read()) != -1; ) {
                        // Each byte is written under the same lock that text() takes, so a
                        // snapshot never sees a half-finished write.
                        synchronized (out) { out.write(b); }
                    }
                } catch (Exception e) { }
            }
        };
        reader.start();
        Writer in = new OutputStreamWriter(p.getOutputStream());
        shots.clear();
        // Every run first waits until the applet is ready, so no command reaches an applet that is
        // still loading.
        List<String> all = new ArrayList<String>(Arrays.asList("applet_waitUntilIsReady"));
        all.addAll(Arrays.asList(commands));
        for (String c : all) {
            if (c.startsWith("wait ")) {
                // Pauses happen here only; nothing is sent to the host.
                Thread.sleep(Long.parseLong(c.substring(5)));
                continue;
            }
            if (c.equals("click")) {
                Robot robot = new Robot();
                // These are screen coordinates. Clicks and shots expect the host's window at the
                // screen's top-left, and (160, 120) is the middle of the 320x240 scene.
                robot.mouseMove(160, 120);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                continue;
            }
            if (c.equals("shot")) {
                shots.add(new Robot().createScreenCapture(new Rectangle(0, 0, 320, 270)));
                continue;
            }
            String name = c.split(" ")[0];
            // A reply line starts with the command name and a space. Counting those lines before
            // sending tells this answer apart from earlier ones of the same name.
            int before = count(text(out), "\n" + name + " ");
            in.write(c + "\n");
            in.flush();
            // Waits up to 600 * 50 ms = 30 s. On timeout the loop moves on, and the later
            // assertions fail on the missing reply.
            for (int t = 0; t < 600 && count(text(out), "\n" + name + " ") == before; t++) {
                Thread.sleep(50);
            }
        }
        // Closing stdin marks the end of input, after which the host stops the applet and exits.
        in.close();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        // The process has exited, so the reader hits end of stream; joining it makes the returned
        // text complete.
        reader.join();
        return text(out);
    }

    private static String text(ByteArrayOutputStream out) {
        // The leading newline lets the first output line match the "\n" + name patterns.
        synchronized (out) { return "\n" + out.toString(); }
    }

    /** The command answers alone, without the host's and the script's lines. */
    private static String replies(String out) {
        // Each host and script line is dropped together with the newline before it, so consecutive
        // replies end up on adjacent lines.
        return out.replaceAll("\n(JS|HOST) [^\n]*", "");
    }

    private static int count(String s, String part) {
        int n = 0;
        // The search advances by one character, so overlapping matches count too.
        for (int i = s.indexOf(part); i != -1; i = s.indexOf(part, i + 1)) n++;
        return n;
    }

    @Test
    public void failingUrlFallsBackToAlt1AndStatesReachScript() throws Exception {
        String out = host(new String[] {"url=nothere.trif", "alt1=" + resource("/scene.trif"), "jsStateEventFn=st", "panel=basic"},
                "player_getStateName", "player_getDurationFormatted", "player_hasDuration");
        assertTrue(out, out.contains("HOST showStatus Problem opening media"));
        assertTrue(out, out.contains("HOST showStatus Opening media file:" + resource("/scene.trif")));
        // The script must see Stopped before Playing.
        int stopped = out.indexOf("JS eval st(\"Stopped\");");
        assertTrue(out, stopped > 0 && stopped < out.indexOf("JS eval st(\"Playing\");"));
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Playing\nplayer_getDurationFormatted = 00:02:00\nplayer_hasDuration = true\n"));
    }

    @Test
    public void transportCommandsChangeState() throws Exception {
        String out = host(new String[] {"autoStart=false"}, "player_getStateName", "player_start", "wait 1500", "player_getTime",
                "player_pause", "player_getStateName", "player_getTime", "player_step 500", "player_getTime", "player_seek 1500",
                "player_getTime", "player_resume", "player_getStateName", "player_stop", "player_getStateName", "player_triggerpause",
                "player_triggerpause", "player_getStateName", "player_close", "player_getStateName", "player_open",
                "player_getStateName", "player_openplay " + resource("/scene.trif"), "player_getStateName");
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Stopped\nplayer_start = \nplayer_getTime = "));
        assertTrue(out, replies(out).contains("\nplayer_pause = \nplayer_getStateName = Paused\n"));
        // parts[0] is the text before the first reply. So t[0] stays 0, and t[1] to t[4] are the
        // four getTime answers in order.
        String[] parts = out.split("\nplayer_getTime = ");
        long[] t = new long[parts.length];
        for (int i = 1; i < parts.length; i++) t[i] = Long.parseLong(parts[i].split("\n")[0]);
        // The time runs once the first scene unit shows (about 1 s in), a step adds its t, a seek lands on its target.
        assertTrue(out, t[1] > 0 && t[2] >= t[1]);
        // A step while paused adds exactly its 500 ms.
        assertEquals(out, t[2] + 500, t[3]);
        // The seek may land up to 50 ms away from its 1500 ms target.
        assertEquals(out, 1500, t[4], 50);
        assertTrue(out, replies(out).contains("\nplayer_seek = \nplayer_getTime = " + t[4] + "\nplayer_resume = \nplayer_getStateName = Playing\nplayer_stop = \n"
                + "player_getStateName = Stopped\nplayer_triggerpause = \nplayer_triggerpause = \nplayer_getStateName = Paused\n"
                + "player_close = \nplayer_getStateName = Closed\nplayer_open = \nplayer_getStateName = Stopped\n"
                + "player_openplay = \nplayer_getStateName = Playing\n"));
    }

    @Test
    public void asyncCommandsAnswerPendingThenStatus() throws Exception {
        String out = host(new String[] {"jsCmdModeAsync=true", "jsStatusEventFn=done"}, "player_pause",
                "player_openplay nothere.trif");
        // Async commands answer at once with increasing ids. The outcome arrives later through the
        // status function, carrying the same id.
        assertTrue(out, replies(out).contains("\nplayer_pause = PENDING : 1\nplayer_openplay = PENDING : 2\n"));
        assertTrue(out, out.contains("JS eval done(\"OK : 1\");"));
        assertTrue(out, out.contains("JS eval done(\"ERROR : 2 : java."));
    }

    @Test
    public void settersActAndReachControlCallback() throws Exception {
        String out = host(new String[] {"jsControlEventFn=ctl"}, "player_setMirroringY true", "player_getMute",
                "player_setMute true", "player_getMute", "player_getMirroringY", "player_setSpeed 2.0", "player_getSpeed",
                "player_setVolume 0.5", "player_getVolume", "player_setMirroringX true", "player_setScaling true",
                "player_setSpeedScaling true", "player_getSpeedScaling", "player_setFPS 10", "player_getFPS",
                "player_setEndAction 1", "player_getEndAction", "player_setRTSPMode 1", "player_getPreferredSceneSize",
                "player_setSize 200 100", "player_getSize", "player_getMetrics");
        for (String event : new String[] {"MIRRORY true", "MUTE true", "SPEED 2.0", "VOLUME 0.5", "MIRRORX true",
                "SCALING true", "SPEEDSCALING true", "URL file:" + resource("/scene.trif"), "PREFERSIZE 320 240", "METRICS pixel"}) {
            assertTrue(event + out, out.contains("JS eval ctl(\"" + event + "\");"));
        }
        // setMute answers null where the getters answer values, and the first getMute shows that
        // mute starts off.
        assertTrue(out, replies(out).contains("\nplayer_getMute = false\nplayer_setMute = null\nplayer_getMute = true\nplayer_getMirroringY = true\n"));
        assertTrue(out, out.contains("\nplayer_getSpeed = 2.0\n") && out.contains("\nplayer_getVolume = 0.5\n"));
        assertTrue(out, out.contains("\nplayer_getSpeedScaling = true\n") && out.contains("\nplayer_getFPS = 10.0\n"));
        // The preferred size packs height above width: 240 << 16 | 320 = 15728960.
        assertTrue(out, replies(out).contains("\nplayer_getEndAction = 1\nplayer_setRTSPMode = false\nplayer_getPreferredSceneSize = 15728960\n"));
        // setSize 200 100 uses the same packing: 100 << 16 | 200 = 6553800.
        assertTrue(out, replies(out).contains("\nplayer_getSize = 6553800\nplayer_getMetrics = true\n"));
    }

    @Test
    public void timerEventsFireOnceAndAgainAfterReplay() throws Exception {
        // Both timers fall inside the 2 s scene. Each 2500 ms wait runs past its end, and stop
        // then start replays it, so each timer fires exactly twice.
        String out = host(new String[] {"timerEvent1=300;a", "jsTimerEventFn=tm"}, "applet_addTimerEvent b 600",
                "wait 2500", "player_stop", "player_start", "wait 2500");
        assertEquals(out, 2, count(out, "JS eval tm(\"a\");"));
        assertEquals(out, 2, count(out, "JS eval tm(\"b\");"));
    }

    @Test
    public void atDurationStopGoesToEndtoURL() throws Exception {
        // 4000 ms is twice the scene's 2 s, so the end action has run before the second query.
        String out = host(new String[] {"atDuration=stop", "endtoURL=next.html"}, "player_getStateName", "wait 4000",
                "player_getStateName");
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Playing\nplayer_getStateName = Stopped\n"));
        // The relative endtoURL is resolved against the test's working directory.
        assertTrue(out, out.contains("HOST showDocument file:" + new File("next.html").getAbsolutePath()));
    }

    @Test
    public void atDurationRepeatPlaysAgain() throws Exception {
        String out = host(new String[] {"atDuration=repeat", "jsStateEventFn=st"}, "wait 4500", "player_getStateName");
        // 4500 ms covers two ends of the 2 s scene, so there are at least two Playing events.
        assertTrue(out, count(out, "JS eval st(\"Playing\");") >= 2);
        assertTrue(out, out.contains("\nplayer_getStateName = Playing\n"));
    }

    @Test
    public void anchorClickOpensAndPlaysItsUrl() throws Exception {
        String anchor = resource("/anchor.trif");
        String out = host(new String[] {"url=" + anchor, "jsControlEventFn=ctl"}, "wait 2000", "click", "wait 2000",
                "player_getStateName");
        // The anchor's URL reaches the control callback as the scene states it, unresolved.
        assertTrue(out, out.contains("JS eval ctl(\"URL scene.trif\");"));
        assertTrue(out, out.contains("\nplayer_getStateName = Playing\n"));
    }

    @Test
    public void autoSizeResizesAppletToScene() throws Exception {
        String out = host(new String[] {"autoSize=true", "panel=mini"}, "player_getSize");
        // 20 rows more than the scene's 240, while getSize still reports the scene's 320x240.
        assertTrue(out, out.contains("HOST appletResize 320 260"));
        assertTrue(out, out.contains("\nplayer_getSize = 15728960\n"));
        // Resizing the applet must not recurse without end.
        assertFalse(out, out.contains("StackOverflowError"));
    }

    /** Without the canvas the picture shows while the media plays; a bad background colour keeps the last one. */
    @Test
    public void pictureShowsWithoutCanvasAndKeepsItsBackground() throws Exception {
        File pic = File.createTempFile("pic", ".png");
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 80, 30);
        ImageIO.write(img, "png", pic);
        String out = host(new String[] {"showCanvas=false", "img=" + pic, "imgDraw=fit", "imgBGColor=#00ff00"},
                "wait 1500", "shot", "applet_setImageBGColor notacolor", "wait 500", "shot", "player_getStateName");
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Playing\n"));
        // (160, 135) is the applet's middle, where the fitted picture lies. 24 is the colour
        // tolerance.
        VisualDecodeTest.assertColour(Color.ORANGE.getRGB(), shots.get(0).getRGB(160, 135), 24);
        // Row 20 lies outside the picture, so the earlier #00ff00 background must still show after
        // the invalid colour.
        VisualDecodeTest.assertColour(0x00FF00, shots.get(1).getRGB(160, 20), 24);
    }

    /**
     * shapes-text-image.trif, 2 s: a grey Background2D; Transform2Ds placing a red Rectangle 100x60 at
     * (-80, 40), a green Circle of radius 30 at (-80, -50), yellow Text "Hello" (SANS BOLD 24) from
     * (20, -60), and a Bitmap with an ImageTexture of OD 3, a 64x48 JPEG (blue and white halves) on
     * ES 3 in 200-byte SL fragments, at (80, 40). The scene's origin is the middle of the applet, (160, 135).
     */
    @Test
    public void sceneShowsShapesTextAndJpegImage() throws Exception {
        String trif = resource("/shapes-text-image.trif");
        host(new String[] {"url=" + trif}, "wait 3000", "shot");
        BufferedImage shot = shots.get(0);
        // Scene points map to pixels as (160 + x, 135 - y), so y grows upward. The Rectangle at
        // (-80, 40) lands on (80, 95) and the Circle at (-80, -50) on (80, 185). The 64-wide JPEG
        // centred at x 80 spans pixels 208 to 272, so 220 falls in its blue half and 260 in its
        // white half.
        int[][] expected = {{5, 5, 0x333333}, {80, 95, 0xFF0000}, {80, 185, 0x00FF00}, {220, 95, 0x0000FF}, {260, 95, 0xFFFFFF}};
        for (int[] e : expected) {
            VisualDecodeTest.assertColour(e[2], shot.getRGB(e[0], e[1]), 24);
        }
        int yellow = 0;
        // The text starts at scene (20, -60), which is pixel (180, 195). The box leaves room for
        // font differences, so only a minimum count is checked.
        for (int x = 170; x < 250; x++) {
            for (int y = 165; y < 205; y++) {
                yellow += (shot.getRGB(x, y) & 0xFFFFFF) == 0xFFFF00 ? 1 : 0;
            }
        }
        assertTrue("yellow pixels: " + yellow, yellow > 30);
    }

    /**
     * MediaPathTest's red rectangle 200x100, replaced by a green one at 3 s; a seek back to 0.5 s shows the
     * red one again, applied anew from the file's first frame. The shots leave room for the host's
     * X output, which can reach the screen several hundred ms after the canvas has painted.
     */
    @Test
    public void seekBackShowsTheSceneAtTheTarget() throws Exception {
        byte[] green = MediaPathTest.SCENE.clone();
        green[5] = (byte) 0x80;  // emissiveColor 1 0 0 becomes 0 1 0
        green[6] = 0;
        green[9] = 0x1F;
        green[10] = (byte) 0xC0;
        Vector frames = new Vector();
        // Both are whole access units (bytes 0 to 28), at CTS 0 and at 3000, which is 3 s at 1000
        // Hz.
        MediaPathTest.frame(frames, 0, true, true, 0, MediaPathTest.SCENE, 0, 28);
        MediaPathTest.frame(frames, 0, true, true, 3000, green, 0, 28);
        File trif = File.createTempFile("seek", ".trif");
        trif.deleteOnExit();
        // The first shot at 5 s comes after the 3 s change. The seek to 0.5 s must then bring the
        // red rectangle back.
        host(new String[] {"url=" + MediaPathTest.trif(trif, frames)}, "wait 5000", "shot", "player_seek 500", "wait 1500", "shot");
        VisualDecodeTest.assertColour(0x00FF00, shots.get(0).getRGB(160, 135), 24);
        VisualDecodeTest.assertColour(0xFF0000, shots.get(1).getRGB(160, 135), 24);
    }

    /**
     * video-audio.trif, 2 s: the scene PlaybackSession generates for a video and an audio track, a
     * Bitmap with a MovieTexture of OD 1 and a Sound2D with an AudioSource of OD 2; ES 3 is
     * mpeg4-red-green-blue-64x48.m4v (OTI 0x20, its headers as DSI, one frame every 200 ms), ES 4 the
     * frames of sine1k-mp3.bin (OTI 0x6B), both with 32-bit CTS at 1000 Hz.
     */
    @Test
    public void videoFramesAdvanceWhileMp3Plays() throws Exception {
        String trif = resource("/video-audio.trif");
        AudioPlaybackTest.PCM.delete();
        List<String> commands = new ArrayList<String>(Arrays.asList("wait 1000"));
        for (int i = 0; i < 20; i++) {
            // Shots every 150 ms are shorter than the 200 ms frame interval, so no colour is
            // skipped.
            commands.addAll(Arrays.asList("shot", "wait 150"));
        }
        host(new String[] {"url=" + trif}, commands.toArray(new String[0]));
        // the colours in the middle of the picture in the order shown, each once
        String seen = "";
        for (BufferedImage shot : shots) {
            int rgb = shot.getRGB(160, 135) & 0xFFFFFF;
            // Black counts as nothing. Otherwise the first of blue, green above 128 names the
            // colour, and red is the rest.
            String colour = rgb == 0 ? "" : (rgb & 255) > 128 ? "b" : (rgb >> 8 & 255) > 128 ? "g" : "r";
            // Repeats collapse, so "rgb" means each colour showed in one run, in that order, and
            // none came back.
            seen += seen.endsWith(colour) ? "" : colour;
        }
        assertEquals("rgb", seen);
        VisualDecodeTest.assertColour(0x0E0EEE, shots.get(19).getRGB(130, 113), 24);
        VisualDecodeTest.assertColour(0, shots.get(19).getRGB(125, 135), 24);
        // The sample peak must lie within 300 of 4096.
        assertEquals(4096, AudioPlaybackTest.peak(AudioPlaybackTest.devicePcm()), 300);
    }
}
