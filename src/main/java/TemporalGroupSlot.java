/**
 * Node type 113 (TemporalGroup), children in field 2.
 */
public class TemporalGroupSlot extends IndexedSlot
{
    /**
     * Nine entries, one per field in order. A null entry gives no default here.
     */
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
        new BooleanValue(true),
        new BooleanValue(false),
        new BooleanValue(false),
        null,
        null,
        null,
    };

    public TemporalGroupSlot() {
        super(113, defaults, 2);
    }
}

// end of file
