import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes PNG bytes with an ImageIO PNG reader into a BufferedImage, normally of type INT_RGB or
 * INT_ARGB, and records its size, colour and alpha. The colour type byte in the header picks the
 * path: truecolour and truecolour with alpha are read straight into a destination of the matching
 * type. Grey, palette and grey with alpha are read in the reader's own type and then redrawn into
 * ARGB or RGB, chosen by whether their colour model has transparency. Width and height stay -1
 * until a decode succeeds, and any failure becomes an IOException.
 */
public class PngImage extends ImageDecoderCore
{
    private int width;
    private int height;
    private boolean hasColor;
    private boolean hasAlpha;
    private BufferedImage image;
    
    public final boolean isSupported()
    {
        ImageReader imageReader = null;
        try
        {
            imageReader = ImageIO.getImageReadersByFormatName("png").next();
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
        return this.hasAlpha;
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
            imageReader = ImageIO.getImageReadersByFormatName("png").next();
            imageReader.setInput(input = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length)));
            final int width = imageReader.getWidth(0);
            final int height = imageReader.getHeight(0);
            // imageType 0 means no direct destination, which sends the image down the
            // read-then-redraw path.
            int imageType = 0;
            // Both flags start true, so palette images keep colour and any colour type outside 0,
            // 2, 3, 4 and 6 matches no case and keeps both flags true.
            this.hasColor = true;
            this.hasAlpha = true;
            // Colour type byte of the IHDR chunk
            switch (data[offset + 25])
            {
                // Offset 25 follows the 8 signature bytes, the chunk's 4-byte length and 4-byte
                // type, 4-byte width, 4-byte height and the bit-depth byte; a buffer too short for
                // it throws, and the catch below turns that into an IOException.
                case 0:
                {
                    imageType = 0;
                    this.hasColor = false;
                    this.hasAlpha = false;
                    break;
                }
                case 2:
                {
                    imageType = BufferedImage.TYPE_INT_RGB;
                    this.hasAlpha = false;
                    break;
                }
                case 6:
                {
                    imageType = BufferedImage.TYPE_INT_ARGB;
                    break;
                }
                // Palette images keep colour; whether they get alpha is settled later from the
                // decoded colour model.
                case 3:
                {
                    imageType = 0;
                    break;
                }
                // Grey with alpha has no colour; its alpha flag, like every flag on the redraw
                // path, is overwritten by the transparency check below.
                case 4:
                {
                    imageType = 0;
                    this.hasColor = false;
                    break;
                }
            }
            // With a direct type, the reader fills a destination of exactly that type and size, so
            // no conversion pass is needed.
            if (imageType != 0)
            {
                final BufferedImage image = new BufferedImage(width, height, imageType);
                final ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
                defaultReadParam.setDestination(image);
                this.image = imageReader.read(0, defaultReadParam);
            }
            else
            {
                // Bitmask or translucent colour models become ARGB with alpha and opaque ones
                // become RGB without it, replacing the alpha flag the switch set; a grey image
                // with a transparent colour therefore ends up with alpha.
                final BufferedImage decoded = imageReader.read(0);
                switch (decoded.getColorModel().getTransparency())
                {
                    case Transparency.BITMASK:
                    case Transparency.TRANSLUCENT:
                    {
                        imageType = BufferedImage.TYPE_INT_ARGB;
                        this.hasAlpha = true;
                        break;
                    }
                    default:
                    {
                        imageType = BufferedImage.TYPE_INT_RGB;
                        this.hasAlpha = false;
                        break;
                    }
                }
                this.image = new BufferedImage(width, height, imageType);
                final Graphics2D graphics = this.image.createGraphics();
                if (graphics != null)
                {
                    try
                    {
                        // With the SRC composite the copied pixels, alpha included, replace the
                        // destination's instead of being blended with it.
                        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
                        graphics.drawImage(decoded, null, 0, 0);
                    }
                    finally
                    {
                        // Disposed in finally so the graphics context is released even if drawing
                        // throws.
                        graphics.dispose();
                    }
                }
                else
                {
                    // Without a graphics context the decoded image is kept in its own type, which
                    // may be neither INT_RGB nor INT_ARGB.
                    this.image = decoded;
                }
            }
            this.width = this.image.getWidth();
            this.height = this.image.getHeight();
            return this.image;
        }
        catch (Throwable t)
        {
            // Every failure is rethrown as an IOException carrying the cause's string form,
            // including a missing reader, a short buffer or a read error.
            throw new IOException("PNG ImageIO error " + t);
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
    
    public PngImage()
    {
        this.width = -1;
        this.height = -1;
    }
}
