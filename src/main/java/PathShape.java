import java.util.Hashtable;

/**
 * Node type 94 (Transform2D), children in field 2: places one child at a translation (field 7).
 */
public class PathShape extends IndexedSlot
{
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
        new PointValue(0.0F, 0.0F),
        new FloatAttribute(0.0F),
        new PointValue(1.0F, 1.0F),
        new FloatAttribute(0.0F),
        new PointValue(0.0F, 0.0F),
    };

    public PathShape() {
        super(94, defaults, 2);
    }

    public PathShape(int id, SessionHeader ctx, Hashtable table, float x, float y, SceneNode2 child) {
        super(94, defaults, 2, id, ctx, table);
        // Set after the base constructor, so the given translation replaces the default.
        fields[7] = new PointValue(x, y);
        // Links the child at the end of the children in field 2.
        add(child);
    }
}

// end of file
