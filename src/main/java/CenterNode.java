/**
 * Scene node that hands code 60 and a nine-entry default array to SceneNode2; the int constructor
 * then fills slot 4, null by default, with a one-number list.
 */
public class CenterNode extends SceneNode2
{
    private static final Field[] defaults2 = new Field[] {
        new BooleanValue(false),
        new FloatAttribute(1.0F),
        new DoubleAttribute(0.0),
        new DoubleAttribute(0.0),
        null,
        new BooleanValue(true),
        new BooleanValue(true),
        null,
        null,
    };

    public CenterNode() {
        super(60,defaults2);
    }

    public CenterNode(int num) {
        super(60,defaults2);
        fields[4] = new ItemList(new NumberItem(num));
    }
}

// end of file
