/**
 * Indexed source of Node items, with a readiness check and a reset.
 */
public interface ItemSource {
    public boolean isReady();
    public Node getItem(int itemNum);
    public void reset();
}
