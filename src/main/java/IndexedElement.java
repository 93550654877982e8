import java.util.Hashtable;

public class IndexedElement extends Component3 {

	private int nodeId;

	private int inField;

	private int fieldIndex;

	private int position;

	private int positionType;

	private int nodeType;

	/**
	 * The node with id nodeId must already be in sceneMap, otherwise ParseException is thrown.
	 */
	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) throws ParseException {
		output.writeBits(nodeId, header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(nodeId));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		// The 16-bit position follows only when positionType is 0, matching readFields.
		BitCodec.writeIndex(output, nodeType, 1, fieldIndex);
		output.writeBits(positionType, 2);
		if (positionType == 0)
			output.writeBits(position, 16);
	}

	public final int getFlag() {
		return positionType;
	}

	public final int getMode() {
		return inField;
	}

	public final int getIndex() {
		return nodeId;
	}

	public final int getOffset() {
		return position;
	}

	/**
	 * Reads in the same order as writeFields so both sides stay aligned.
	 */
	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		nodeId = input.readBits(header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(nodeId));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		// inField and fieldIndex depend on the referenced node's mask width.
		inField = BitCodec.readIndex(input, nodeType, 1);
		fieldIndex = BitCodec.nextIndex(nodeType, inField, 1);
		positionType = input.readBits(2);
		if (positionType == 0)
			position = input.readBits(16);
	}

	public IndexedElement() {
		super(1, 2);
	}
}
