/*
 * Encodes and decodes a reference to one field element on a node that must already be in sceneMap:
 * a node id, a field code, a two-bit position type, an optional 16-bit position, and then the
 * element. readFields looks the node up by id, reads the field code against its mask, and passes
 * the mask from BitCodec.fieldNdt to SingleField.decode. writeFields looks the node up again and
 * writes in the same order. Both throw ParseException when the id has no node.
 */
import java.util.Hashtable;

/**
 * Combines IndexedElement's positionType and position with ElementWithIndex's field.
 */
public class ComplexElementRef extends Component3 {

	private int index;

	private int inField;

	private int fieldIndex;

	private SingleField element;

	private int position;

	private int positionType;

	private int nodeType;

	/**
	 * Field order: index, index code, 2-bit position type, optional position, then element.
	 */
	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) throws ParseException {
		output.writeBits(index, header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		BitCodec.writeIndex(output, nodeType, 1, fieldIndex);
		output.writeBits(positionType, 2);
		// The 16-bit position is present only when positionType is 0.
		if (positionType == 0)
			output.writeBits(position, 16);
		int mask = BitCodec.fieldNdt(nodeType, fieldIndex);
		element.encodeField(output, node, mask);
	}

	public final SingleField getElement() {
		return element;
	}

	public final int getMode() {
		return inField;
	}

	public final int getFlag() {
		return positionType;
	}

	public final int getIndex() {
		return index;
	}

	public final int getOffset() {
		return position;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		inField = BitCodec.readIndex(input, nodeType, 1);
		// The raw code stays in inField for getMode, and its mapped field index picks the mask and
		// the decoding.
		fieldIndex = BitCodec.nextIndex(nodeType, inField, 1);
		positionType = input.readBits(2);
		if (positionType == 0)
			position = input.readBits(16);
		int mask = BitCodec.fieldNdt(nodeType, fieldIndex);
		element = (SingleField) SingleField.decode(input, header, sceneMap, node, mask, fieldIndex);
	}

	public ComplexElementRef() {
		super(2, 2);
	}

	protected ComplexElementRef(int kind, int variant) {
		super(kind, variant);
	}
}
