/**
 * Marks the node types an SFNode child slot of the dispatch kind may hold.
 */
public interface Dispatchable {
}
