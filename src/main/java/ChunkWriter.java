/*
 * Applies queued element vectors on its own thread in arrival order. Each vector carries its
 * packet time as a last element, which is removed and passed to the clock's updateSync before the
 * rest go back to the owning decoder's flushVector. The queue is a synchronized Vector filled by
 * the decoder thread; the worker polls it every 49 ms.
 */
import java.util.Vector;

public class ChunkWriter implements Runnable {

    private ChunkDecoder owner;
    private SyncClock clock;
    private int channelId;
    private volatile boolean stopped;
    private Vector queue;
    private Thread worker;
    private volatile boolean finishing;

    public ChunkWriter(ChunkDecoder owner, SyncClock clock, int channelId) {
        this.owner = owner;
        this.clock = clock;
        this.channelId = channelId;

        queue = new Vector();
        worker = new Thread(this);
        worker.start();
    }

    public final void enqueue(Vector entries, long position) {
        // The position rides as the last element and run strips it before flushing, so the caller
        // hands over a vector it no longer touches.
        entries.addElement(new Long(position));
        queue.addElement(entries);
    }

    public final void run() {
        try {
            do {
                if (stopped) {
                    break;
                }

                while (queue.isEmpty() && !stopped && !finishing) {
                    Thread.sleep(49);
                }
                // finish ends the loop even while entries are still queued; stop can also end it
                // after the clock update, before the flush.
                if (stopped || finishing) {
                    break;
                }

                Vector entries = (Vector) queue.firstElement();
                queue.removeElementAt(0);

                int j = entries.size() - 1;
                long l = ((Long) entries.elementAt(j)).longValue();
                entries.removeElementAt(j);

                this.clock.updateSync(l, channelId);

                if (stopped) {
                    break;
                }

                owner.flushVector(entries);
            } while (true);
        } catch (Exception t) {
        } finally {
            worker = null;
        }
    }

    public final void finish() {
        finishing = true;
    }

    public final void stop() {
        Thread decoderThread = worker;
        stopped = true;
        if (decoderThread != null) {
            while (decoderThread.isAlive()) {
                clock.resetSync(channelId);
                try {
                    decoderThread.join(49);
                } catch (InterruptedException interruptException) {
                }
            }

        }
    }
}
