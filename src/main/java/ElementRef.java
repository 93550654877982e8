/*
 * Reads and writes a node id in header.nodeIdBits bits, followed by a whole encoded node. The id
 * is not looked up in sceneMap. writeFields gives the node the same null parent and 30 that
 * readFields decodes with.
 */
import java.util.Hashtable;

public class ElementRef extends Component3 {

	private int index;

	private SceneNode2 element;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		output.writeBits(index, header.nodeIdBits);
		element.setParent(null, 30);
		element.encode(output);
	}

	public final SceneNode2 getElement() {
		return element;
	}

	public final int getIndex() {
		return index;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.nodeIdBits);
		element = SceneNode2.decode(input, header, sceneMap, null, 30);
	}

	public ElementRef() {
		super(2, 0);
	}
}
