/**
 * A checked exception with no fields or constructors of its own.
 */
public class ExtBase extends Exception {
}
