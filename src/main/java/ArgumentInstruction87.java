/**
 * Node with code 87 whose shared three-slot operand template gives only the middle slot a default,
 * int 0.
 */
public class ArgumentInstruction87 extends SceneNode2
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { null, new IntAttribute(0), null };
    }
    
    public ArgumentInstruction87()
    {
        super(87, ArgumentInstruction87.operands);
    }
}
