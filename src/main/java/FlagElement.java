/*
 * Holds one integer read and written in header.routeIdBits bits. readFields overwrites the value,
 * and writeFields writes it back in the same width without using sceneMap.
 */
import java.util.Hashtable;

/**
 * Like SingleValueElement, but its width comes from header.routeIdBits.
 */
public class FlagElement extends Component3 {

	private int value;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		output.writeBits(value, header.routeIdBits);
	}

	public final int getValue() {
		return value;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		value = input.readBits(header.routeIdBits);
	}

	public FlagElement() {
		super(1, 3);
	}
}
