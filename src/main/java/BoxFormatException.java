/** A descriptor or OD command that does not follow its syntax. */
public class BoxFormatException extends StructureException {
}
