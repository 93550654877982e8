/*
 * Serves a pixel array to AWT as an ImageProducer. tint builds tintedPixels from the pixels and a
 * color, then creates an image with this object as producer. AWT's startProduction calls
 * addConsumer, which sends size, the default RGB color model and single-pass hints, then all
 * tinted pixels at once. One consumer is kept at a time, and a colorMode of 0 yields no image.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/**
 * Produces an AWT image from a pixel array, tinted with a color unless the
 * pixels are premultiplied.
 */
public class PixelImage implements Visitor, ImageProducer {
    private final int width;
    private final int height;
    private final int colorMode;
    private final boolean premultiplied;
    private final boolean hasAlpha;

    private final int[] pixels;
    /**
     * Set only by tint, which must run before any consumer is served; for premultiplied pixels it
     * is the pixel array itself.
     */
    private int[] tintedPixels;

    private ImageConsumer consumer;

    public PixelImage(PixelImage source) {
        width = source.width;
        height = source.height;
        colorMode = source.colorMode;

        // With colorMode 0 the copy stays all zero, and tint never reads it in that mode.
        pixels = new int[width * height];

        if (colorMode != 0) {
            System.arraycopy(source.pixels, 0, pixels, 0, pixels.length);
        }

        premultiplied = source.premultiplied;
        hasAlpha = source.hasAlpha;
    }

    public PixelImage(RawImage source) {
        width = source.getWidth();
        height = source.getHeight();
        colorMode = source.getColorMode();
        premultiplied = source.isPremultiplied();
        hasAlpha = source.hasAlpha();
        pixels = source.getPixels();
    }

    public final synchronized void addConsumer(ImageConsumer ic) {
        // Only the first consumer is kept until it is removed; a call from another consumer sends
        // it no hints or pixels, yet the kept consumer is sent the pixels again.
        if (consumer == null) {
            consumer = ic;
        }

        try {
            sendHints(ic);
            sendPixels();
        } catch (Exception foo) {
            if (isConsumer(ic)) {
                ic.imageComplete(ImageConsumer.IMAGEERROR);
            }
        }
    }

    public final int getHeight() {
        return height;
    }

    public final Image tint(Color color) {
        Image answer = null;

        if (colorMode != 0) {
            if (!premultiplied) {
                int r = color.getRed();
                int b = color.getBlue();
                int g = color.getGreen();
                int l = pixels.length;

                tintedPixels = new int[l];

                for (int i = 0; i < l; i++) {
                    // The low byte scales the color and the top byte is kept: pixel 0xFF000080
                    // tinted pure red gives red 255×128/255 = 128, so 0xFF800000.
                    int pixel = pixels[i];
                    int alpha = pixel & 0xff;
                    pixel &= 0xff000000;
                    pixel |= ((r * alpha) / 0xff) << 16;
                    pixel |= ((g * alpha) / 0xff) << 8;
                    pixel |= (b * alpha) / 0xff;
                    tintedPixels[i] = pixel;
                }
            } else {
                tintedPixels = pixels;
            }

            answer = Toolkit.getDefaultToolkit().createImage(this);
        }

        return answer;
    }

    public final int getWidth() {
        return width;
    }

    public final boolean hasAlphaChannel() {
        return hasAlpha;
    }

    private final void sendHints(ImageConsumer ic) {
        if (isConsumer(ic)) {
            ic.setDimensions(width, height);
        }

        if (isConsumer(ic)) {
            ic.setColorModel(ColorModel.getRGBdefault());
        }

        if (isConsumer(ic)) {
            /*
             * top-down left-right, complete scanlines, single pass
             */

            ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS);
        }
    }

    public final synchronized boolean isConsumer(ImageConsumer ic) {
        return ic == consumer;
    }

    public final synchronized void removeConsumer(ImageConsumer ic) {
        if (ic == consumer) {
            consumer = null;
        }
    }

    /**
     * Resend requests are ignored; pixels already go out top-down in a single pass.
     */
    public final void requestTopDownLeftRightResend(ImageConsumer ic) {
    }

    private final void sendPixels() {
        try {
            ImageConsumer ic = consumer;

            if (ic != null) {
                // Offset 0 and a scan size of width deliver the whole image in one call, matching
                // the hints, and STATICIMAGEDONE ends production.
                ic.setPixels(0, 0, width, height, ColorModel.getRGBdefault(), tintedPixels, 0, width);
                ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
            }
        } catch (Error e) {
        }
    }

    public final void startProduction(ImageConsumer ic) {
        addConsumer(ic);
    }
}
