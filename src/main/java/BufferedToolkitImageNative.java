/**
 * Buffered toolkit decoder that reports colour without alpha and is offered only where
 * Capabilities allows buffered images.
 */
public class BufferedToolkitImageNative extends BufferedToolkitImage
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
        return Capabilities.supportsBufferedImage();
    }
}
