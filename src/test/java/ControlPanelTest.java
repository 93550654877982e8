import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The "Mini" and "Basic" panels as M4Applet joins them to the player (PlayerFactory, attach,
 * swapActive), with scene.trif (2 s) open, clicked on screen under a display.
 */
public class ControlPanelTest {
    private final Frame frame = new Frame();
    private final MediaPlayerPanel player = new MediaPlayerPanel();

    @After
    public void close() {
        player.reset();
        frame.dispose();
    }

    private ViewPanel show(String name) throws Exception {
        ViewPanel panel = PlayerFactory.create(name, player);
        // Frame uses BorderLayout by default, so the player fills the center.
        frame.add(player);
        frame.add("South", panel);
        frame.setSize(320, 270);
        frame.setVisible(true);
        // attach runs before open, and swapActive after it.
        panel.attach();
        player.open(new File(getClass().getResource("/scene.trif").toURI()).getPath());
        panel.swapActive(true);
        return panel;
    }

    /** The panel's parts of one kind, in the order they were added. */
    private static <T> List<T> parts(Container c, Class<T> kind, List<T> found) {
        for (Component part : c.getComponents()) {
            // Depth-first in component order. A matching part is not searched further.
            if (kind.isInstance(part)) found.add(kind.cast(part));
            else if (part instanceof Container) parts((Container) part, kind, found);
        }
        return found;
    }

    private static void click(Component button) throws Exception {
        Robot robot = new Robot();
        Point p = button.getLocationOnScreen();
        // Presses 8 pixels in from the button's top-left corner.
        robot.mouseMove(p.x + 8, p.y + 8);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waiting, sleeping and waiting again lets the player react and the panel repaint before
        // the asserts.
        robot.waitForIdle();
        Thread.sleep(300);
        robot.waitForIdle();
    }

    /** Play, pause, play again, stop, mute and unmute, each with the buttons that must follow. */
    private void buttonsDriveThePlayer(ViewPanel panel) throws Exception {
        List<ImageButton> b = parts(panel, ImageButton.class, new ArrayList<ImageButton>());
        // Relies on the add order: play, pause, stop, sound on, sound off.
        ImageButton play = b.get(0), pause = b.get(1), stop = b.get(2), soundOn = b.get(3), soundOff = b.get(4);
        // Stop is disabled before playback starts.
        assertFalse(stop.isEnabled());
        click(play);
        assertEquals(2, player.getState());
        assertTrue(pause.isVisible() && !play.isVisible() && stop.isEnabled());
        click(pause);
        assertEquals(3, player.getState());
        assertTrue(play.isVisible() && !pause.isVisible());
        click(play);
        assertEquals(2, player.getState());
        click(stop);
        assertEquals(1, player.getState());
        assertTrue(play.isVisible() && !stop.isEnabled());
        // The sound-on button mutes and then gives way to sound-off.
        click(soundOn);
        assertTrue(player.getMute());
        assertTrue(soundOff.isVisible() && !soundOn.isVisible());
        click(soundOff);
        assertFalse(player.getMute());
        assertTrue(soundOn.isVisible());
    }

    @Test
    public void miniButtonsDriveThePlayer() throws Exception {
        buttonsDriveThePlayer(show("Mini"));
    }

    @Test
    public void basicButtonsDriveThePlayer() throws Exception {
        buttonsDriveThePlayer(show("Basic"));
    }

    /** Dark pixels along the middle of the bar: its filled part. */
    private static int filled(ProgressBar bar) {
        BufferedImage image = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB);
        bar.paint(image.getGraphics());
        int n = 0;
        for (int x = 1; x < bar.getWidth() - 1; x++) {
            // Only pure black counts as filled. Columns 0 and width - 1 are skipped as the border.
            if ((image.getRGB(x, bar.getHeight() / 2) & 0xffffff) == 0) n++;
        }
        return n;
    }

    @Test
    public void basicClockAndBarFollowTheMediaTime() throws Exception {
        ViewPanel panel = show("Basic");
        ClockDisplay clock = parts(panel, ClockDisplay.class, new ArrayList<ClockDisplay>()).get(0);
        ProgressBar bar = parts(panel, ProgressBar.class, new ArrayList<ProgressBar>()).get(0);
        assertEquals(11, clock.digits[5]);
        assertEquals(0, filled(bar));
        player.startPlayback();
        // Waits up to 100 × 50 ms, which is 5 s, for the seconds digit to reach 1.
        for (int t = 0; t < 100 && clock.digits[5] != 1; t++) Thread.sleep(50);
        // digits 1 to 5 read as h:mm:ss.
        assertEquals("0:00:01", "" + clock.digits[1] + ":" + clock.digits[2] + clock.digits[3] + ":" + clock.digits[4] + clock.digits[5]);
        int half = filled(bar);
        // At 1 s of 2 s the bar is about half filled but not full. With a width of 102, the inner
        // 100 columns need at least 45 filled and fewer than 100.
        assertTrue(half + " of " + bar.getWidth(), half >= (bar.getWidth() - 2) / 2 - 5 && half < bar.getWidth() - 2);
        Thread.sleep(1500);
        // After 1.5 s more, about 2.5 s in, past the 2 s end, the inner width is fully filled.
        assertEquals(bar.getWidth() - 2, filled(bar));
    }
}
