/**
 * Ordering test for ShellSorter: precedes returns true when this item must come before other.
 */
public interface Orderable {
    boolean precedes(Orderable other);
}
