/**
 * Tracker of a shared resource, handed out by a ResourceRegistry.
 */
public interface Tracker {
}
