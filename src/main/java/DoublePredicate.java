/**
 * Tests a double value and reports whether it is accepted.
 */
public interface DoublePredicate {
    public boolean accepts(double value);
}
