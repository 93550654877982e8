/**
 * A pointer sensor the canvas drives: hover in and out, press, release and drag.
 */
public interface Transformable {
    /**
     * TouchSensor ignores armDrag and beginDrag while this is false.
     */
    boolean isEnabled();
    void armDrag();
    void disarmDrag();
    void beginDrag();
    void endDrag();
    void update(float x, float y, float u, float v);
}
