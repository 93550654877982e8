/**
 * Node with code 99 whose shared template has two slots, the second defaulting to a
 * ByteStringBlock.
 */
public class ArgumentInstruction99 extends SceneNode2
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { null, new ByteStringBlock("") };
    }
    
    public ArgumentInstruction99()
    {
        super(99, ArgumentInstruction99.operands);
    }
}
