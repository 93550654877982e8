import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs M4Applet as a page would, in the host stand-in under a display, with scene.trif (a 2 s
 * scene of one rectangle, 320x240): parameters, then script calls from stdin, then the page's view
 * of it (the host's and the script stand-in's lines).
 */
public class M4AppletTest {
    private static String scene() throws Exception {
        return new File(M4AppletTest.class.getResource("/scene.trif").toURI()).getPath();
    }

    /**
     * Once the applet is ready, sends each command when the previous one has answered; "wait n" only
     * pauses n ms, "click" clicks the middle of the scene. Returns the whole output once the host has stopped the applet at the end of input.
     */
    private static String host(String[] params, String... commands) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "--limit-modules", "java.desktop", "-cp", System.getProperty("java.class.path"), AppletHost.class.getName(),
                M4Applet.class.getName(), "320", "270", "name=m4", "url=" + scene()));
        cmd.addAll(Arrays.asList(params));
        final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread() {
            public void run() {
                try {
                    InputStream in = p.getInputStream();
                    for (int b; (b = in.read()) != -1; ) {
                        synchronized (out) { out.write(b); }
                    }
                } catch (Exception e) { }
            }
        };
        reader.start();
        Writer in = new OutputStreamWriter(p.getOutputStream());
        List<String> all = new ArrayList<String>(Arrays.asList("applet_waitUntilIsReady"));
        all.addAll(Arrays.asList(commands));
        for (String c : all) {
            if (c.startsWith("wait ")) {
                Thread.sleep(Long.parseLong(c.substring(5)));
                continue;
            }
            if (c.equals("click")) {
                Robot robot = new Robot();
                robot.mouseMove(160, 120);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                continue;
            }
            String name = c.split(" ")[0];
            int before = count(text(out), "\n" + name + " ");
            in.write(c + "\n");
            in.flush();
            for (int t = 0; t < 600 && count(text(out), "\n" + name + " ") == before; t++) {
                Thread.sleep(50);
            }
        }
        in.close();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        reader.join();
        return text(out);
    }

    private static String text(ByteArrayOutputStream out) {
        synchronized (out) { return "\n" + out.toString(); }
    }

    /** The command answers alone, without the host's and the script's lines. */
    private static String replies(String out) {
        return out.replaceAll("\n(JS|HOST) [^\n]*", "");
    }

    private static int count(String s, String part) {
        int n = 0;
        for (int i = s.indexOf(part); i != -1; i = s.indexOf(part, i + 1)) n++;
        return n;
    }

    @Test
    public void failingUrlFallsBackToAlt1AndStatesReachScript() throws Exception {
        String out = host(new String[] {"url=nothere.trif", "alt1=" + scene(), "jsStateEventFn=st", "panel=basic"},
                "player_getStateName", "player_getDurationFormatted", "player_hasDuration");
        assertTrue(out, out.contains("HOST showStatus Problem opening media"));
        assertTrue(out, out.contains("HOST showStatus Opening media file:" + scene()));
        int stopped = out.indexOf("JS eval st(\"Stopped\");");
        assertTrue(out, stopped > 0 && stopped < out.indexOf("JS eval st(\"Playing\");"));
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Playing\nplayer_getDurationFormatted = 00:02:00\nplayer_hasDuration = true\n"));
    }

    @Test
    public void transportCommandsChangeState() throws Exception {
        String out = host(new String[] {"autoStart=false"}, "player_getStateName", "player_start", "wait 1500", "player_pause",
                "player_getStateName", "player_getTime", "player_step 500", "player_getTime", "player_seek 1500",
                "player_resume", "player_getStateName", "player_stop", "player_getStateName", "player_triggerpause",
                "player_triggerpause", "player_getStateName", "player_close", "player_getStateName", "player_open",
                "player_getStateName", "player_openplay " + scene(), "player_getStateName");
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Stopped\nplayer_start = \nplayer_pause = \nplayer_getStateName = Paused\n"));
        String[] times = out.split("\nplayer_getTime = ");
        assertEquals(out, Long.parseLong(times[1].split("\n")[0]) + 500, Long.parseLong(times[2].split("\n")[0]));
        assertTrue(out, replies(out).contains("\nplayer_seek = \nplayer_resume = \nplayer_getStateName = Playing\nplayer_stop = \n"
                + "player_getStateName = Stopped\nplayer_triggerpause = \nplayer_triggerpause = \nplayer_getStateName = Paused\n"
                + "player_close = \nplayer_getStateName = Closed\nplayer_open = \nplayer_getStateName = Stopped\n"
                + "player_openplay = \nplayer_getStateName = Playing\n"));
    }

    @Test
    public void asyncCommandsAnswerPendingThenStatus() throws Exception {
        String out = host(new String[] {"jsCmdModeAsync=true", "jsStatusEventFn=done"}, "player_pause",
                "player_openplay nothere.trif");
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
                "SCALING true", "SPEEDSCALING true", "URL file:" + scene(), "PREFERSIZE 320 240", "METRICS pixel"}) {
            assertTrue(event + out, out.contains("JS eval ctl(\"" + event + "\");"));
        }
        assertTrue(out, replies(out).contains("\nplayer_getMute = false\nplayer_setMute = null\nplayer_getMute = true\nplayer_getMirroringY = true\n"));
        assertTrue(out, out.contains("\nplayer_getSpeed = 2.0\n") && out.contains("\nplayer_getVolume = 0.5\n"));
        assertTrue(out, out.contains("\nplayer_getSpeedScaling = true\n") && out.contains("\nplayer_getFPS = 10.0\n"));
        assertTrue(out, replies(out).contains("\nplayer_getEndAction = 1\nplayer_setRTSPMode = false\nplayer_getPreferredSceneSize = 15728960\n"));
        assertTrue(out, replies(out).contains("\nplayer_getSize = 6553800\nplayer_getMetrics = true\n"));
    }

    @Test
    public void timerEventsFireOnceAndAgainAfterReplay() throws Exception {
        String out = host(new String[] {"timerEvent1=300;a", "jsTimerEventFn=tm"}, "applet_addTimerEvent b 600",
                "wait 2500", "player_stop", "player_start", "wait 2500");
        assertEquals(out, 2, count(out, "JS eval tm(\"a\");"));
        assertEquals(out, 2, count(out, "JS eval tm(\"b\");"));
    }

    @Test
    public void atDurationStopGoesToEndtoURL() throws Exception {
        String out = host(new String[] {"atDuration=stop", "endtoURL=next.html"}, "player_getStateName", "wait 4000",
                "player_getStateName");
        assertTrue(out, replies(out).contains("\nplayer_getStateName = Playing\nplayer_getStateName = Stopped\n"));
        assertTrue(out, out.contains("HOST showDocument file:" + new File("next.html").getAbsolutePath()));
    }

    @Test
    public void atDurationRepeatPlaysAgain() throws Exception {
        String out = host(new String[] {"atDuration=repeat", "jsStateEventFn=st"}, "wait 4500", "player_getStateName");
        assertTrue(out, count(out, "JS eval st(\"Playing\");") >= 2);
        assertTrue(out, out.contains("\nplayer_getStateName = Playing\n"));
    }

    @Test
    public void anchorClickOpensAndPlaysItsUrl() throws Exception {
        String anchor = new File(M4AppletTest.class.getResource("/anchor.trif").toURI()).getPath();
        String out = host(new String[] {"url=" + anchor, "jsControlEventFn=ctl"}, "wait 2000", "click", "wait 2000",
                "player_getStateName");
        assertTrue(out, out.contains("JS eval ctl(\"URL scene.trif\");"));
        assertTrue(out, out.contains("\nplayer_getStateName = Playing\n"));
    }

    @Test
    public void autoSizeResizesAppletToScene() throws Exception {
        String out = host(new String[] {"autoSize=true", "panel=mini"}, "player_getSize");
        assertTrue(out, out.contains("HOST appletResize 320 260"));
        assertTrue(out, out.contains("\nplayer_getSize = 15728960\n"));
        assertFalse(out, out.contains("StackOverflowError"));
    }
}
