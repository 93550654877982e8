/**
 * Visitor exposing four float values through getValues; Vec4Attribute.bind copies from it.
 */
public interface Vec4Source extends Visitor {
    float[] getValues();
}
