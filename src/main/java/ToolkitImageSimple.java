/**
 * Toolkit decoder that is always available and reports colour without alpha.
 */
public class ToolkitImageSimple extends ToolkitImage
{
    public final boolean hasAlpha()
    {
        return false;
    }
    
    public final boolean hasColor()
    {
        return true;
    }
    
    public final boolean isSupported()
    {
        return true;
    }
}
