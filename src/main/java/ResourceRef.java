import java.util.Hashtable;

/**
 * NodeInsertion: the id of a grouping node, the insertion type (0 at a position, 2 first,
 * 3 last), the position when the type is 0, then the node to insert.
 */
public class ResourceRef extends Component3 {

	private int targetId;

	private int type;

	private int position;

	private SceneNode2 target;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		output.writeBits(targetId, header.nodeIdBits);
		output.writeBits(type, 2);
		// Only type 0 carries a position. The other types write no position bits, as readFields
		// reads them.
		if (type == 0)
			output.writeBits(position, 8);
		// The parent type is reset to 30 before encoding, so the node is written against the same
		// type it was decoded with.
		target.setParent(null, 30);
		target.encode(output);
	}

	public final SceneNode2 getTarget() {
		return target;
	}

	public final int getTargetId() {
		return targetId;
	}

	public final int getType() {
		return type;
	}

	public final int getPosition() {
		return position;
	}

	/**
	 * The node is decoded against SFWorldNode, then given the NDT of the parent's children, which
	 * decides how it is built at run time.
	 */
	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		targetId = input.readBits(header.nodeIdBits);
		SceneNode2 parent = (SceneNode2) sceneMap.get(new Integer(targetId));
		// An unknown id also fails here, since null is not an IndexedSlot.
		if (!(parent instanceof IndexedSlot))
			throw new ParseException();
		type = input.readBits(2);
		if (type == 0)
			position = input.readBits(8);
		target = SceneNode2.decode(input, header, sceneMap, null, 30);
		target.setParent(null, BitCodec.fieldNdt(parent.getMask(), ((IndexedSlot) parent).getChildIndex()));
	}

	public ResourceRef() {
		super(0, 0);
	}
}
