/**
 * Holds the stream, clock and handler shared by decoders and registers itself as the handler's
 * owner.
 */
public abstract class BaseDecoder implements Renderer {

    private RingBufferStream reader;
    private SyncClock bufferController;
    private Handler sink;
    private int bufferKey;

    public BaseDecoder(RingBufferStream src, SyncClock controller, Handler handler) {
        reader = src;
        bufferController = controller;
        sink = handler;
        this.bufferKey = src.getChannel();

        if (handler != null) {
            handler.setOwner(this);
        }
    }

    public abstract void close();

    /**
     * Forwards range events to the clock unchanged.
     */
    public final void apply(Range input, int offset) {
        bufferController.dispatchEvent(input, offset);
    }
}
