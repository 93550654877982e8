/**
 * Ten default entries for IndexedSlot: false, 1.0, 0.0, 0.0, unset, 1, unset, 0.0, then two unset.
 */
public class DefaultLayoutC extends IndexedSlot {

	private static final Field[] entries = {
		new BooleanValue(false),
		new FloatAttribute(1.0F),
		new DoubleAttribute(0.0),
		new DoubleAttribute(0.0),
		null,
		new IntAttribute(1),
		null,
		new FloatAttribute(0.0F),
		null,
		null
	};

	public DefaultLayoutC() {
		super(3, entries, 4);
	}
}
