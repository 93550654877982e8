/**
 * Callback that receives container nodes.
 *
 * @see ContainerNode
 */
public interface FrameHandler {

    /** Handles the given container node. */
    void handle(ContainerNode node);
}
