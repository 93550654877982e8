/**
 * Node with code 89 whose shared operand template is a single slot left null.
 */
public class ArgumentInstruction89 extends SceneNode2
{
    private static final Field[] operands;
    
    static
    {
        operands = new Field[] { null };
    }
    
    public ArgumentInstruction89()
    {
        super(89, ArgumentInstruction89.operands);
    }
}
