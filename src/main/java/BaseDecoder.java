/**
 * Holds the stream, clock and handler for a decoder, registers itself as the handler's owner when
 * a handler is given, and passes each apply call straight to the clock's dispatchEvent; subclasses
 * supply close.
 */
public abstract class BaseDecoder implements Renderer {

    private RingBufferStream reader;
    private SyncClock clock;
    private Handler sink;
    private int channelId;

    public BaseDecoder(RingBufferStream src, SyncClock controller, Handler handler) {
        reader = src;
        clock = controller;
        sink = handler;
        this.channelId = src.getChannel();

        if (handler != null) {
            handler.setOwner(this);
        }
    }

    public abstract void close();

    public final void apply(Range input, int offset) {
        clock.dispatchEvent(input, offset);
    }
}
