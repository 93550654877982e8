/**
 * Seven default entries for IndexedSlot; only index 3, an empty byte string, is set.
 */
public class DefaultLayoutA extends IndexedSlot {

	private static final Field[] entries = {
		null,
		null,
		null, new ByteStringBlock(""),
		null,
		null,
		null
	};

	public DefaultLayoutA() {
		super(0, entries, 2);
	}
}
