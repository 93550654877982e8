/** A scene (BIFS) command that cannot be decoded. */
public class ParseException extends StructureException {
}
