import java.util.Hashtable;

/**
 * Combines IndexedElement's flag and offset with ElementWithIndex's field.
 */
public class ComplexElementRef extends Component3 {

	private int index;

	private int mode;

	private int fieldIndex;

	private SingleField element;

	private int offset;

	private int flag;

	private int nodeType;

	/**
	 * Field order: index, index code, 2-bit flag, optional offset, then element.
	 */
	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) throws ParseException {
		output.writeBits(index, header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		BitCodec.writeIndex(output, nodeType, 1, fieldIndex);
		output.writeBits(flag, 2);
		// The 16-bit offset is present only when flag is 0.
		if (flag == 0)
			output.writeBits(offset, 16);
		int mask = BitCodec.fieldNdt(nodeType, fieldIndex);
		element.encodeField(output, node, mask);
	}

	public final SingleField getElement() {
		return element;
	}

	public final int getMode() {
		return mode;
	}

	public final int getFlag() {
		return flag;
	}

	public final int getIndex() {
		return index;
	}

	public final int getOffset() {
		return offset;
	}

	/**
	 * Must mirror writeFields exactly, or every later field shifts out of alignment.
	 */
	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		nodeType = node.getMask();
		mode = BitCodec.readIndex(input, nodeType, 1);
		fieldIndex = BitCodec.nextIndex(nodeType, mode, 1);
		flag = input.readBits(2);
		if (flag == 0)
			offset = input.readBits(16);
		int mask = BitCodec.fieldNdt(nodeType, fieldIndex);
		// The cast fails if decode returns a type other than SingleField.
		element = (SingleField) SingleField.decode(input, header, sceneMap, node, mask, fieldIndex);
	}

	public ComplexElementRef() {
		super(2, 2);
	}

	protected ComplexElementRef(int kind, int variant) {
		super(kind, variant);
	}
}
