/**
 * A route source holding one colour.
 */
public interface ColorSource extends Visitor {
    /**
     * The array is read in place, and only its first three entries are used.
     */
    float[] getRgb();
}
