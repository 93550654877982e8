import java.util.Hashtable;

/**
 * The index uses routeIdBits bits and also seeds the Token it creates.
 */
public class SubBlockRef extends Component3 {

	private int index;

	private Token block;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		output.writeBits(index, header.routeIdBits);
		block.writeOperands(output, header, sceneMap);
	}

	public final Token getBlock() {
		return block;
	}

	public final int getIndex() {
		return index;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.routeIdBits);
		// A new Token is built with the read index before its operands are read.
		block = new Token(0, 0, 0, 0, index);
		block.readOperands(input, header, sceneMap);
	}

	public SubBlockRef() {
		super(2, 3);
	}
}
