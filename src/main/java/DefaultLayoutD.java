/**
 * Eight default entries for SceneNode2: an empty byte string, false, 1.0, 0.0, 0.0, then three
 * unset.
 */
public class DefaultLayoutD extends SceneNode2 {

	private static final Field[] entries = {
		new ByteStringBlock(""),
		new BooleanValue(false),
		new FloatAttribute(1.0F),
		new DoubleAttribute(0.0),
		new DoubleAttribute(0.0),
		null,
		null,
		null
	};

	public DefaultLayoutD() {
		super(4, entries);
	}
}
