/**
 * Seven default entries for IndexedSlot; only indices 3 and 5 are set, both to 1.
 */
public class DefaultLayoutG extends IndexedSlot {

	private static final Field[] entries = {
		null,
		null,
		null,
		new IntAttribute(1),
		null,
		new IntAttribute(1),
		null
	};

	public DefaultLayoutG() {
		super(7, entries, 2);
	}
}
