import java.io.IOException;

/**
 * Stream source over packets held in memory. A new sink gets them all at once with their times;
 * the key track first starts the sink's clock at the first time.
 */
public class StreamBuffer implements StreamSource {

    private final int count;
    private final byte[][] data;
    private final int[] sizes;
    private final long[] times;
    private final boolean isKeyTrack;
    private boolean finishOnFlush;

    public StreamBuffer(int count, byte[][] data, int[] sizes, long[] times, boolean isKeyTrack) {
        this.count = count;
        this.data = data;
        this.sizes = sizes;
        this.times = times;
        this.isKeyTrack = isKeyTrack;
    }

    /**
     * When set, the sink is finished once the held packets are written, as nothing else feeds it.
     */
    public final void setFinishOnFlush(boolean finish) {
        finishOnFlush = finish;
    }

    /**
     * Synchronized, so two sinks never get interleaved packets.
     */
    public final synchronized void setSink(DataSink sink) {
        try {
            if (isKeyTrack) {
                sink.setClock(times[0]);
            }
            for (int i = 0; i < count; i++) {
                // An IOException stops the remaining packets, but the finish below still runs.
                sink.write(data[i], 0, sizes[i], times[i], true);
            }
        } catch (IOException e) {
        }
        // With finishOnFlush, the sink is finished even after a failed write.
        if (finishOnFlush) {
            sink.finish();
        }
    }

    /**
     * Nothing is held for the sink after setSink, so there is nothing to give up.
     */
    public final void flush() {
    }
}
