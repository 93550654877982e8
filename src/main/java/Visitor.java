/**
 * Marks a value source: the side of a route whose value a target field copies in bind.
 */
public interface Visitor {
}
