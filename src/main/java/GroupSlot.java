/**
 * Node type 45 (Group), children in field 2.
 */
public class GroupSlot extends IndexedSlot
{
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
    };

    public GroupSlot() {
        // Three fields, none with a default value; children are in field 2.
        super(45, defaults, 2);
    }
}

// end of file
