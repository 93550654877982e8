import java.util.Hashtable;

/**
 * Holds one value whose bit width comes from header.nodeIdBits.
 */
public class SingleValueElement extends Component3 {

	private int value;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		// Values wider than nodeIdBits bits cannot be written in that width.
		output.writeBits(value, header.nodeIdBits);
	}

	public final int getValue() {
		return value;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) {
		value = input.readBits(header.nodeIdBits);
	}

	public SingleValueElement() {
		super(1, 0);
	}
}
