/**
 * Eight default entries for IndexedSlot; indices 3 and 4 hold empty byte strings, and index 6
 * holds 1.
 */
public class DefaultLayoutF extends IndexedSlot {

	private static final Field[] entries = {
		null,
		null,
		null,
		new ByteStringBlock(""),
		new ByteStringBlock(""),
		null,
		new IntAttribute(1),
		null
	};

	public DefaultLayoutF() {
		super(6, entries, 2);
	}
}
