/**
 * Visitor exposing an int value, as read by IntItem.bind.
 */
public interface PointSample extends Visitor {
    int getValue();
}
