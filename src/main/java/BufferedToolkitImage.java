import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Decodes through the toolkit path of its parent, then copies the result into an ARGB buffer and
 * returns that buffer instead of the toolkit image. The buffer lives across calls, so repeated
 * decodes of one size reuse it.
 */
public abstract class BufferedToolkitImage extends ToolkitImage
{
    public BufferedImage buffer;
    
    public final Image decode(final byte[] data, final int offset, final int length) throws IOException
    {
        final Image decoded = super.decode(data, offset, length);
        // A new buffer is made only on the first decode or when the reported size changes, e.g. a
        // 64x32 buffer survives another 64x32 decode.
        if (this.buffer == null || (this.buffer != null && (this.buffer.getWidth() != this.getWidth() || this.buffer.getHeight() != this.getHeight())))
        {
            this.buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
        }
        if (this.buffer != null)
        {
            final Graphics graphics = this.buffer.createGraphics();
            if (graphics != null)
            {
                graphics.drawImage(decoded, 0, 0, null);
                graphics.dispose();
            }
        }
        return (this.buffer != null) ? this.buffer : decoded;
    }
}
