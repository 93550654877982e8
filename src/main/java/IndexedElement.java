import java.util.Hashtable;

public class IndexedElement extends Component3 {

	private int index;

	private int mode;

	private int scale;

	private int offset;

	private int flag;

	private int size;

	/**
	 * The node at index must already be in sceneMap, otherwise ParseException is thrown.
	 */
	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) throws ParseException {
		output.writeBits(index, header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		size = node.getMask();
		// The 16-bit offset follows only when flag is 0, matching readFields.
		BitCodec.writeIndex(output, size, 1, scale);
		output.writeBits(flag, 2);
		if (flag == 0)
			output.writeBits(offset, 16);
	}

	public final int getFlag() {
		return flag;
	}

	public final int getMode() {
		return mode;
	}

	public final int getIndex() {
		return index;
	}

	public final int getOffset() {
		return offset;
	}

	/**
	 * Reads in the same order as writeFields so both sides stay aligned.
	 */
	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.nodeIdBits);
		SceneNode2 node = (SceneNode2) sceneMap.get(new Integer(index));
		if (node == null)
			throw new ParseException();
		size = node.getMask();
		// mode and scale depend on the referenced node's mask width.
		mode = BitCodec.readIndex(input, size, 1);
		scale = BitCodec.nextIndex(size, mode, 1);
		flag = input.readBits(2);
		if (flag == 0)
			offset = input.readBits(16);
	}

	public IndexedElement() {
		super(1, 2);
	}
}
