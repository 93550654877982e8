/**
 * A decoder built for one stream: it passes range events on and can be closed.
 */
public interface Renderer {

    /**
     * Passes a range event, with its index, on to this decoder.
     */
    public void apply(Range range, int index);

    public void close();
}
