/**
 * Source of a 4-float value for Vector4Attribute.bind.
 */
public interface Path extends Visitor {
    float[] getValues();
}
