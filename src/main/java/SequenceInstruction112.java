public class SequenceInstruction112 extends IndexedSlot
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { null, null, null, null, new DoubleAttribute(-1.0), new DoubleAttribute(-1.0), new BooleanValue(false), new FloatAttribute(1.0f), new PointValue(1.0f, 1.0f), new ItemList(new IntAttribute(0)), new ItemList(new IntAttribute(0)), new DoubleAttribute(0.0), null };
    }
    
    public SequenceInstruction112()
    {
        super(112, SequenceInstruction112.operands, 2);
    }
}
