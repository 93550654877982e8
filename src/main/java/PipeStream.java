/**
 * Stream of one media group that a driver synchronizes with; it is handed to the clock's frame
 * handler when made.
 */
public class PipeStream {

    public PipeStream(int groupId, TrackHeader header, FrameHandler2 handler) {
        // groupId and header are not kept; the handler gets the stream during construction.
        handler.handle(this);
    }
}
