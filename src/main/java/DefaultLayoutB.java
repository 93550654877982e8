/**
 * Seven default entries for SceneNode2: false, 1.0, 0.0, 0.0, then three unset.
 */
public class DefaultLayoutB extends SceneNode2 {

	private static final Field[] entries = {
		new BooleanValue(false),
		new FloatAttribute(1.0F),
		new DoubleAttribute(0.0),
		new DoubleAttribute(0.0),
		null,
		null,
		null
	};

	public DefaultLayoutB() {
		super(1, entries);
	}
}
