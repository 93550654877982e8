import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import org.junit.Test;

/**
 * The player's end-of-media watcher, run on scene.trif (2 s) under a display.
 */
public class MediaPlayerPanelTest {
    /**
     * Counts the threads currently inside MediaPlayerPanel.run.
     */
    private static int pollThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("MediaPlayerPanel") && e.getMethodName().equals("run")) n++;
            }
        }
        return n;
    }

    /** A player shown in the frame, with scene.trif open. */
    private MediaPlayerPanel open(Frame frame) throws Exception {
        MediaPlayerPanel player = new MediaPlayerPanel();
        frame.add(player);
        frame.setSize(320, 240);
        frame.setVisible(true);
        player.open(new File(getClass().getResource("/scene.trif").toURI()).getPath());
        return player;
    }

    @Test
    public void repeatReplaysWithOnePollThread() throws Exception {
        Frame frame = new Frame();
        try {
            MediaPlayerPanel player = open(frame);
            player.setEndAction(2);
            player.startPlayback();
            // 7500 ms covers more than three ends of the 2 s scene. Each repeat must reuse the one
            // poll thread rather than start another.
            Thread.sleep(7500);
            assertEquals(2, player.getState());
            assertEquals(1, pollThreads());
            // reset ends the poll thread as well.
            player.reset();
            assertEquals(0, player.getState());
            assertEquals(0, pollThreads());
        } finally {
            frame.dispose();
        }
    }

    /** setEndAction 0 and stopPlayback, called while the poll thread waits for the panel in its end check, both return. */
    @Test(timeout = 20000)
    public void endModeZeroAndStopReturnWhileThePollThreadWaits() throws Exception {
        Frame frame = new Frame();
        try {
            MediaPlayerPanel player = open(frame);
            player.setEndAction(1);
            player.startPlayback();
            // Holding the panel's monitor, the sleep lets the poll thread reach its end check and
            // wait on it. The call inside must still return, or the timeout fails the test.
            synchronized (player) {
                Thread.sleep(300);
                player.setEndAction(0);
            }
            player.setEndAction(1);
            synchronized (player) {
                Thread.sleep(300);
                player.stopPlayback();
            }
            // State 1 after stopPlayback, with no poll thread left.
            assertEquals(1, player.getState());
            assertEquals(0, pollThreads());
        } finally {
            frame.dispose();
        }
    }

    /** A new master's entry gives the master time at once, though the old master's was cached. */
    @Test
    public void masterTimeFollowsANewMaster() {
        SyncClock sync = new SyncClock(new MediaClock());
        sync.addSync(1, 3, true, false, 0);
        sync.addSync(2, 3, true, false, 0);
        // Only the second entry's time moves to 60000 ms.
        sync.setSyncTime(2, 60000);
        sync.setMasterId(1);
        assertTrue(sync.getMasterTime() < 1000);
        // Switching the master must not return the time cached from entry 1.
        sync.setMasterId(2);
        assertTrue(sync.getMasterTime() >= 59000);
    }
}
