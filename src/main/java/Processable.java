/**
 * Marks the node types an SFNode child slot of the processing kind may hold.
 */
public interface Processable {
}
