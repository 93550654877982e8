/*
 * Reads and writes a node id, a field code for that node, and then that field's value. Both
 * directions fetch the node from sceneMap by id, throwing ParseException if it is absent, and
 * build the value's mask from the node's mask and the field index. readFields keeps the raw code
 * as mode and maps it to fieldIndex, and writeFields writes fieldIndex back through
 * BitCodec.writeIndex.
 */
import java.util.Hashtable;

public class ElementWithIndex extends Component3 {

	private int index;

	private int mode;

	private int fieldIndex;

	private Field element;

	private int nodeType;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) throws ParseException {
		// The id is written before the lookup, so a missing node throws after bits are already in
		// the output.
		output.writeBits(index, header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		BitCodec.writeIndex(output, nodeType, 1, fieldIndex);
		// The mask is the field's NDT, as readFields derives it.
		int mask = BitCodec.fieldNdt(nodeType, fieldIndex);
		element.encodeField(output, node, mask);
	}

	public final Field getElement() {
		return element;
	}

	public final int getMode() {
		return mode;
	}

	public final int getIndex() {
		return index;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		mode = BitCodec.readIndex(input, nodeType, 1);
		fieldIndex = BitCodec.nextIndex(nodeType, mode, 1);
		// The mask is derived from the node type and the mode just read.
		int mask = BitCodec.fieldNdt(nodeType, fieldIndex);
		element = Field.decode(input, header, sceneMap, node, mask, fieldIndex);
	}

	public ElementWithIndex() {
		super(2, 1);
	}
}
