/**
 * Runs a decoding loop on its own thread: it polls the stream for pending segments, takes each
 * packet, records its time in position and hands it to the subclass's decodeFrame. After a frame
 * that isReady accepts, the handler is enabled, the clock is updated with the packet time, and the
 * handler is started. A frame that throws StructureException is skipped; any other exception ends
 * the loop, and the stream is then closed.
 */
public abstract class DecoderThread extends BaseDecoder implements Runnable {

    private final RingBufferStream reader;
    private final Handler sink;
    private final SyncClock clock;
    private final int channelId;
    private int onTimeCount;
    private int lateCount;
    /**
     * Sleep between polls while no segment is pending; changed through setTimeout.
     */
    public long timeoutMillis = 49;
    public volatile boolean stopped;
    /** Time stamp of the packet being decoded. */
    public long position;
    private Thread worker;
    private boolean firstRun = true;

    public DecoderThread(RingBufferStream src, SyncClock clock, Handler handler) {
        super(src, clock, handler);
        reader = src;
        this.clock = clock;
        sink = handler;
        channelId = src.getChannel();

    }

    public abstract void decodeFrame(DataPacket core) throws StructureException;

    /**
     * When false, the frame is still decoded but the handler is neither enabled nor started and
     * the clock is not updated; this default accepts every frame.
     */
    public boolean isReady() {
        return true;
    }

    public final void run() {
        // statistics output is switched off
        boolean notification = false;

        try {
            while (true) {
                int j;
                // A pending count of 0 means sleep and poll again, and -1 means the stream has
                // ended; the stop flag is tested before sleeping so a stopped thread does not keep
                // polling.
                if ((j = reader.pendingSegments()) == 0 && !stopped) {
                    Thread.sleep(timeoutMillis);
                    continue;
                }
                if (stopped || j == -1) {
                    break;
                }

                DataPacket packet = reader.takePacket();
                if (stopped) {
                    break;
                }

                try {
                    position = packet.position;
                    decodeFrame(packet);

                    if (isReady()) {
                        sink.enable();
                        clock.updateSync(packet.position, channelId);
                        // Checking here, between the clock update and sink.start, lets close end
                        // the thread without the handler being started again.
                        if (stopped) {
                            break;
                        }
                        sink.start();
                    }

                    if (firstRun) {
                        firstRun = false;
                    }
                } catch (StructureException ignored) {
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }

            worker = null;
        }
        if (notification) {
            System.out.println(hashCode() + " AUStreamDecoder: Late AUs now " + lateCount + ", AUs on time " + onTimeCount + " ("
                    + onTimeCount * 100 / (lateCount + onTimeCount) + "%)");
        }
    }



    public final void setTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    /**
     * Starts decoding frames from the stream.
     */
    public final void start(String filename) {
        // The filename argument is not read; each call makes a new worker thread, and close waits
        // only for the most recent one.
        stopped = false;
        worker = new Thread(this);
        worker.start();
    }

    public void close() {
        try {
            reader.close();
        } catch (Exception ignored) {
        }

        // resetSync is called for the channel before each 49 ms join until the worker has ended;
        // dropSync follows only when a worker was running.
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
            clock.dropSync(channelId);
        }

    }
}
