/**
 * Node with code 90 whose four shared operand defaults are, in order, point (0, 0), float 0, point
 * (1, 1) and point (0, 0).
 */
public class ArgumentInstruction90 extends SceneNode2
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { new PointValue(0.0f, 0.0f), new FloatAttribute(0.0f), new PointValue(1.0f, 1.0f), new PointValue(0.0f, 0.0f) };
    }
    
    public ArgumentInstruction90()
    {
        super(90, ArgumentInstruction90.operands);
    }
}
