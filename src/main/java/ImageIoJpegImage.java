import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes JPEG bytes with an ImageIO JPEG reader into a BufferedImage and records its size and
 * whether it kept colour. decode first reads into an RGB destination; if that read throws, it
 * retries into a grey destination, so hasColor records which read succeeded. Width and height stay
 * -1 until a decode succeeds, alpha is never reported, and any failure reaches the caller as an
 * IOException.
 */
public class ImageIoJpegImage extends ImageDecoderCore
{
    private int width;
    private int height;
    private boolean hasColor;
    private BufferedImage image;
    
    /**
     * Support means ImageIO lists at least one JPEG reader; an empty iterator throws
     * NoSuchElementException, which leaves the reader null and gives false.
     */
    public final boolean isSupported()
    {
        ImageReader imageReader = null;
        try
        {
            imageReader = ImageIO.getImageReadersByFormatName("jpeg").next();
        }
        catch (NoSuchElementException ex) {}
        return imageReader != null;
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
        ImageReader imageReader = null;
        ImageInputStream input = null;
        try
        {
            imageReader = ImageIO.getImageReadersByFormatName("jpeg").next();
            imageReader.setInput(input = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length)));
            // The size comes from the header, so both the RGB and the grey destination can be
            // allocated at the image's exact dimensions before any pixels are read.
            final int width = imageReader.getWidth(0);
            final int height = imageReader.getHeight(0);
            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            final ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
            defaultReadParam.setDestination(image);
            try
            {
                this.image = imageReader.read(0, defaultReadParam);
                this.hasColor = true;
            }
            catch (Exception ex)
            {
                // Fall back to a grey-scale destination
                defaultReadParam.setDestination(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY));
                this.image = imageReader.read(0, defaultReadParam);
                this.hasColor = false;
            }
            // The size is taken from the image actually returned, so getWidth and getHeight match
            // whichever destination was filled.
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
            return this.image;
        }
        catch (Throwable t)
        {
            // Every failure is rethrown as an IOException carrying the cause's string form,
            // including a missing reader or an error in the grey retry.
            throw new IOException("JPEG ImageIO error " + t);
        }
        finally
        {
            // The reader and the stream, with its cache file, are let go whether or not it decoded.
            if (imageReader != null)
            {
                imageReader.dispose();
            }
            if (input != null)
            {
                input.close();
            }
        }
    }
    
    public ImageIoJpegImage()
    {
        this.width = -1;
        this.height = -1;
    }
}
