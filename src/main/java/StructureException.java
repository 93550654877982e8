/** Base of the checked errors raised while parsing a stream's structures. */
public class StructureException extends Exception {
}
