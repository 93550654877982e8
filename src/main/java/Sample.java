/**
 * Visitor exposing a float value, as read by FloatSlot.bind.
 */
public interface Sample extends Visitor {
    float getValue();
}
