/*
 * Wraps a Token: readFields builds a new Token directly from the input, and writeFields asks that
 * Token to write itself, so readFields must run first.
 */
import java.util.Hashtable;

public class SubBlockElement extends Component3 {

	private Token route;

	public final void writeFields(BitBuffer output, SessionHeader header, Hashtable sceneMap) {
		route.write(output, header, sceneMap);
	}

	public final Token getRoute() {
		return route;
	}

	/**
	 * Replaces any previous route with one read from the input.
	 */
	public final void readFields(BitBuffer input, SessionHeader header, Hashtable sceneMap) throws ParseException {
		route = new Token(input, header, sceneMap);
	}

	public SubBlockElement() {
		super(0, 3);
	}
}
