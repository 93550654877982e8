/*
 * Reads a route id in header.routeIdBits bits, creates a Token that carries the id as its last
 * constructor argument, and lets the Token read its operands. writeFields writes the id and then
 * the Token's operands in the same order.
 */
import java.util.Hashtable;

/**
 * The index uses routeIdBits bits and also seeds the Token it creates.
 */
public class SubBlockRef extends Component3 {

	private int index;

	private Token route;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		output.writeBits(index, header.routeIdBits);
		route.writeOperands(output, header, sceneMap);
	}

	public final Token getRoute() {
		return route;
	}

	public final int getIndex() {
		return index;
	}

	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		index = input.readBits(header.routeIdBits);
		route = new Token(0, 0, 0, 0, index);
		route.readOperands(input, header, sceneMap);
	}

	public SubBlockRef() {
		super(2, 3);
	}
}
