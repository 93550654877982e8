import java.util.Hashtable;

/**
 * Node type 64 (OrderedGroup), children in field 2: the root of a generated scene.
 */
public class DefaultSlot extends IndexedSlot
{
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
        null,
    };

    public DefaultSlot() {
        // Four fields, none with a default value; children are in field 2.
        super(64, defaults, 2);
    }

    public DefaultSlot(int id, SessionHeader ctx, Hashtable table) {
        super(64, defaults, 2, id, ctx, table);
    }
}

// end of file
