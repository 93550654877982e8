import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Decodes JPEG bytes with the com.sun JPEGCodec decoder, keeps the resulting BufferedImage and
 * records its size and whether it has colour. Availability is decided by
 * Capabilities.hasJpegCodec, and alpha is never reported.
 */
public class JpegImage extends ImageDecoderCore
{
    private int width;
    private int height;
    private boolean hasColor;
    private BufferedImage image;
    
    public final boolean isSupported()
    {
        return Capabilities.hasJpegCodec();
    }
    
    public final int getHeight()
    {
        return this.height;
    }
    
    public final int getWidth()
    {
        return this.width;
    }
    
    public final void setObserver(final SizedPayload sizedPayload)
    {
    }
    
    public final boolean hasAlpha()
    {
        return false;
    }
    
    public final boolean hasColor()
    {
        return this.hasColor;
    }
    
    public final Image decode(final byte[] data, final int offset, final int length) throws IOException
    {
        // A codec failure propagates straight from this line, leaving the previous image, size and
        // colour flag in place.
        this.image = JPEGCodec.createJPEGDecoder(new ByteArrayInputStream(data, offset, length)).decodeAsBufferedImage();
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        // Grey-scale image types carry no colour
        switch (this.image.getType())
        {
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
            case BufferedImage.TYPE_BYTE_BINARY:
            {
                this.hasColor = false;
                break;
            }
            // Any other image type, RGB or custom, counts as colour.
            default:
            {
                this.hasColor = true;
                break;
            }
        }
        return this.image;
    }
    
    /**
     * -1 marks the size as unknown until a decode completes.
     */
    public JpegImage()
    {
        this.width = -1;
        this.height = -1;
    }
}
