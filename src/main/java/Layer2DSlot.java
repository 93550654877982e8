/**
 * Node type 53 (Layer2D), children in field 2.
 */
public class Layer2DSlot extends IndexedSlot
{
    /**
     * Indexed by field number: field 3 defaults to (-1, -1), the rest to null.
     */
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
        new PointValue(-1.0F, -1.0F),
        null,
        null,
    };

    public Layer2DSlot() {
        super(53, defaults, 2);
    }
}

// end of file
