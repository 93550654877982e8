/**
 * Six default entries for IndexedSlot; only indices 3 and 4 are set, to 0.0 and 1.
 */
public class DefaultLayoutE extends IndexedSlot {

	private static final Field[] entries = {
		null,
		null,
		null,
		new DoubleAttribute(0.0),
		new IntAttribute(1),
		null
	};

	public DefaultLayoutE() {
		super(5, entries, 2);
	}
}
