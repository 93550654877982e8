/**
 * Ten-field node built on IndexedSlot with code 8 and an extra argument 2; the int constructor
 * puts the number in a one-item list at slot 3.
 */
public class TieNode extends IndexedSlot
{
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
        null,
        new FloatAttribute(1.0F),
        new FloatAttribute(1.0F),
        new DoubleAttribute(0.0),
        new DoubleAttribute(0.0),
        new IntAttribute(1),
        null
    };

    public TieNode() {
        super(8,defaults,2);
    }

    public TieNode(int num) {
        super(8,defaults,2);
        fields[3] = new ItemList(new NumberItem(num));
    }
}

// end of file
