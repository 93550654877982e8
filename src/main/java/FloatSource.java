/**
 * A Visitor that supplies a float, read by FloatSlot's bind and matchesSource.
 */
public interface FloatSource extends Visitor {
    float getValue();
}
