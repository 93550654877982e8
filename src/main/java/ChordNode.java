/**
 * Scene node of code 46; the int constructor puts the number in a one-item list at slot 0 and
 * turns both true defaults to false.
 */
public class ChordNode extends SceneNode2
{
    private static final Field[] defaults7 = new Field[] {
        null,
        new BooleanValue(true),
        new BooleanValue(true),
    };

    public ChordNode() {
        super(46,defaults7);
    }

    public ChordNode(int num) {
        super(46,defaults7);
        fields[0] = new ItemList(new NumberItem(num));
        fields[1] = new BooleanValue(false);
        fields[2] = new BooleanValue(false);
    }
}

// end of file
