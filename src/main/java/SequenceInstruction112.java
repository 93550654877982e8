/**
 * Slot with code 112 whose shared thirteen-entry default table mixes doubles, a false flag, float
 * 1, point (1, 1) and two int lists; 2 is passed as the third constructor argument.
 */
public class SequenceInstruction112 extends IndexedSlot
{
    private static final Field[] defaults;
    
    static
    {
        defaults = new Field[] { null, null, null, null, new DoubleAttribute(-1.0), new DoubleAttribute(-1.0), new BooleanValue(false), new FloatAttribute(1.0f), new PointValue(1.0f, 1.0f), new ItemList(new IntAttribute(0)), new ItemList(new IntAttribute(0)), new DoubleAttribute(0.0), null };
    }
    
    public SequenceInstruction112()
    {
        super(112, defaults, 2);
    }
}
