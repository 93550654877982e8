public class BlockValidator {

	/**
	 * Rejects input that is already exhausted, and reads the proto-list bit: PROTOs are not
	 * supported.
	 */
	public BlockValidator(BitBuffer input, SessionHeader header) throws ParseException {

		if (input.isAtEnd())
			throw new ParseException();
		if (input.readBit())
			throw new ParseException();
	}
}
