import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.File;

import org.junit.Test;

/**
 * The player's end-of-media watcher, run on scene.trif (2 s) under a display.
 */
public class MediaPlayerPanelTest {
    private static int pollThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("MediaPlayerPanel") && e.getMethodName().equals("run")) n++;
            }
        }
        return n;
    }

    @Test
    public void repeatReplaysWithOnePollThread() throws Exception {
        MediaPlayerPanel player = new MediaPlayerPanel();
        Frame frame = new Frame();
        frame.add(player);
        frame.setSize(320, 240);
        frame.setVisible(true);
        try {
            player.open(new File(getClass().getResource("/scene.trif").toURI()).getPath());
            player.setEndAction(2);
            player.startPlayback();
            Thread.sleep(7500);
            assertEquals(2, player.getState());
            assertEquals(1, pollThreads());
            player.reset();
            assertEquals(0, player.getState());
            assertEquals(0, pollThreads());
        } finally {
            frame.dispose();
        }
    }
}
