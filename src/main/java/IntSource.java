/**
 * A Visitor that supplies an int, read by IntItem's bind and matchesSource.
 */
public interface IntSource extends Visitor {
    int getValue();
}
