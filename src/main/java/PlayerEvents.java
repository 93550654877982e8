/**
 * Receives the scene's anchor activations.
 */
public interface PlayerEvents {
    /**
     * Called with the anchor node that was activated.
     */
    public void forward(ShapeNode node);
}
