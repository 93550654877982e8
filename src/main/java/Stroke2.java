/**
 * Source of a 3-float value for Vec3Attribute.bind.
 */
public interface Stroke2 extends Visitor {
    float[] getValues();
}
