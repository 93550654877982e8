/**
 * Node with code 88 whose shared four-slot operand template defaults only its last slot, to float
 * 0.
 */
public class ArgumentInstruction88 extends SceneNode2
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { null, null, null, new FloatAttribute(0.0f) };
    }
    
    public ArgumentInstruction88()
    {
        super(88, ArgumentInstruction88.operands);
    }
}
