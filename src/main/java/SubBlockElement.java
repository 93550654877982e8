import java.util.Hashtable;

/**
 * Wraps one nested Token whose operands are written and read as a unit.
 */
public class SubBlockElement extends Component3 {

	private Token block;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		block.write(output, header, sceneMap);
	}

	public final Token getBlock() {
		return block;
	}

	/**
	 * Replaces any previous block with one read from the input.
	 */
	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		block = new Token(input, header, sceneMap);
	}

	public SubBlockElement() {
		super(0, 3);
	}
}
