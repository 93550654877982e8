/**
 * Visitor exposing three float values through getValues; Vec3Attribute.bind copies from it.
 */
public interface Vec3Source extends Visitor {
    float[] getValues();
}
