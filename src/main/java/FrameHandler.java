/**
 * Callback that receives container nodes.
 *
 * @see ContainerNode
 */
public interface FrameHandler {

    /** Asks for a transform pass after the node's timing changed. */
    void markNeedsPrep(ContainerNode node);
}
