/**
 * Node of a stream that only the fallback renderer drains; it shows nothing.
 */
public class Holder extends Element {

    /**
     * All four methods do nothing, so this node never changes what is shown.
     */
    public final void apply(Object a, Object b) {
    }

    public final void reset() {
    }

    public final void start() {
    }

    public final void stop() {
    }
}
