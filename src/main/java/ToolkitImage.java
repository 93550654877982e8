import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;

/**
 * Decodes image bytes with the AWT toolkit, which loads them asynchronously, and acts as its own
 * ImageObserver to capture the size. decode starts loading, then polls about every 49 ms until
 * every bit has arrived or ten seconds pass. Past that deadline the call fails only if a dimension
 * is still unknown. The toolkit is fetched once by the first constructor and shared through a
 * static field.
 */
public abstract class ToolkitImage extends ImageDecoderCore implements ImageObserver
{
    private int width;
    private int height;
    private static Toolkit toolkit;
    
    public final int getHeight()
    {
        return this.height;
    }
    
    public final int getWidth()
    {
        return this.width;
    }
    
    /**
     * Each dimension is taken only while it is still -1, so later reports never change it;
     * returning true asks the toolkit for more updates until ALLBITS is set.
     */
    public final boolean imageUpdate(final Image image, final int flags, final int x, final int y, final int imageWidth, final int imageHeight)
    {
        if (this.width == -1 && (flags & ImageObserver.WIDTH) == ImageObserver.WIDTH)
        {
            this.width = imageWidth;
        }
        if (this.height == -1 && (flags & ImageObserver.HEIGHT) == ImageObserver.HEIGHT)
        {
            this.height = imageHeight;
        }
        return (flags & ImageObserver.ALLBITS) != ImageObserver.ALLBITS;
    }
    
    public final void setObserver(final SizedPayload sizedPayload)
    {
    }
    
    public Image decode(final byte[] data, final int offset, final int length) throws IOException
    {
        final Image image = ToolkitImage.toolkit.createImage(data, offset, length);
        // Starts loading at the natural size with this object registered as observer, so
        // imageUpdate can fill in the size while the loop waits.
        ToolkitImage.toolkit.prepareImage(image, -1, -1, this);
        try
        {
            // Wait up to ten seconds for loading to finish; after that, only the size is required
            final long deadline = SystemClock.now() + 10000L;
            int timedOut = 0;
            while ((ToolkitImage.toolkit.checkImage(image, -1, -1, this) & ImageObserver.ALLBITS) == 0x0 && timedOut == 0)
            {
                Thread.sleep(49L);
                // Once past the deadline the loop ends after this pass even though loading is
                // incomplete, and the partly loaded image is returned if both dimensions are
                // known.
                if (SystemClock.now() > deadline)
                {
                    timedOut = 1;
                    if (this.width == -1 || this.height == -1)
                    {
                        throw new IOException();
                    }
                }
            }
        }
        catch (InterruptedException ex) {}
        // An interrupt also ends the wait early; the image is returned as loaded so far, possibly
        // with a size still at -1.
        return image;
    }
    
    public ToolkitImage()
    {
        this.width = -1;
        this.height = -1;
        if (ToolkitImage.toolkit == null)
        {
            ToolkitImage.toolkit = Toolkit.getDefaultToolkit();
        }
    }
}
