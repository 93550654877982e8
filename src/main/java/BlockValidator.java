public class BlockValidator {

	/**
	 * Only rejects input that is already exhausted; nothing is read.
	 */
	public BlockValidator(BitBuffer input, SessionHeader header) throws ParseException {

		if (input.isAtEnd())
			throw new ParseException();
	}
}
