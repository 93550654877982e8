/**
 * Node with code 92 with seven shared operand slots, of which only the first has a default,
 * boolean true.
 */
public class ArgumentInstruction92 extends SceneNode2
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { new BooleanValue(true), null, null, null, null, null, null };
    }
    
    public ArgumentInstruction92()
    {
        super(92, ArgumentInstruction92.operands);
    }
}
