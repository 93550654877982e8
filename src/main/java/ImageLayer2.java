/*
 * Draws a loaded image centered on its placement's translation, scaled first by the placement and
 * then by a per-axis scale read from the layer's sensor node, and tests points against it. refresh
 * must run before paint or containsPoint: it sets imageWidth, imageHeight, scaleX, scaleY and a
 * bounds rectangle centered on the origin. Hit testing first checks bounds under the placement's
 * translation and scale, then, for keyed or alpha images, requires the pixel under the point to
 * have non-zero alpha.
 */
import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public final class ImageLayer2 extends FilteredImageLayer {
    private float[] scale;
    private float imageWidth;
    private float imageHeight;
    private float scaleX;
    private float scaleY;
    /**
     * Image rectangle in placement units, centered on the origin; rebuilt by refresh.
     */
    private Rectangle2D bounds = new Rectangle2D.Float();
    /**
     * Reused 1x1 device rectangle for Graphics2D.hit.
     */
    private Rectangle hitRect = new Rectangle();

    /**
     * The placement scale f applies only when scaled; the node scale always applies.
     */
    public final float scaledHeight(float f) {
        return (scaled ? imageHeight * f : imageHeight) * scaleY;
    }

    public final float scaledWidth(float f) {
        return (scaled ? imageWidth * f : imageWidth) * scaleX;
    }

    public final boolean containsPoint(int x, int y, Graphics g) {
        boolean hit = false;
        // A zero scale or a missing image never hits.
        if (scaleX != 0.0f && scaleY != 0.0f && image != null) {
            Graphics2D g2 = (Graphics2D) g;
            AffineTransform savedXform = g2.getTransform();
            AffineTransform xform = ((TransformedElement) super.placement).computeTransform(false);
            g2.translate(xform.getTranslateX(), xform.getTranslateY());
            g2.scale(xform.getScaleX(), xform.getScaleY());
            hitRect.setRect(x, y, 1.0, 1.0);
            // hit maps bounds through the graphics transform set just above and compares it with
            // the device pixel; the saved transform is restored right after.
            hit = g2.hit(hitRect, bounds, false);
            if (savedXform != null) {
                g2.setTransform(savedXform);
            }
            if (hit && (useAlternate || hasAlpha)) {
                BufferedImage img = getSourceImage();
                if (useAlternate && getFilteredImage() != null) {
                    img = getFilteredImage();
                }
                if (img != null) {
                    // Maps the device point to an image pixel. Example: translation 100, placement
                    // scale 1, scaleX 2 and width 50 give w 100 and a left edge at 50, so x 70
                    // maps to column (70 - 50) / 2 = 10.
                    double w = imageWidth * xform.getScaleX() * scaleX;
                    double h = imageHeight * xform.getScaleY() * scaleY;
                    int hitX = (int) ((x - (xform.getTranslateX() - w / 2.0))
                            / (xform.getScaleX() * scaleX));
                    int hitY = (int) ((y - (xform.getTranslateY() - h / 2.0))
                            / (xform.getScaleY() * scaleY));
                    if ((hitX >= 0) && !(hitX >= imageWidth)
                            && (hitY >= 0) && !(hitY >= imageHeight)) {
                        try {
                            // only pixels with a non-zero alpha count as a hit
                            int rgb = img.getRGB(hitX, hitY);
                            // The shift keeps the alpha byte, sign-extended, so any non-zero alpha
                            // counts.
                            hit = (rgb >> 24 != 0) ? true : false;
                        } catch (Exception e) {
                            hit = false;
                        }
                    } else {
                        hit = false;
                    }
                }
            }
        }
        return hit;
    }

    public final void paint(Graphics g) {
        if (scaleX != 0.0f && scaleY != 0.0f && image != null) {
            Graphics2D g2 = (Graphics2D) g;
            Object prevHint = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
            // Textured elements render for speed, others for quality; the previous hint is
            // restored at the end.
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, isTextured()
                    ? RenderingHints.VALUE_RENDER_SPEED
                    : RenderingHints.VALUE_RENDER_QUALITY);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - alpha));

            BufferedImage img = getSourceImage();
            if (useAlternate && getFilteredImage() != null) {
                img = getFilteredImage();
            }
            AffineTransform savedXform = g2.getTransform();
            AffineTransform xform = ((TransformedElement) super.placement).computeTransform(false);
            g2.translate(xform.getTranslateX(), xform.getTranslateY());
            g2.scale(xform.getScaleX(), xform.getScaleY());
            g2.scale(scaleX, scaleY);
            // Moving back by half the image size centers it on the placement's origin, matching
            // bounds.
            g2.translate(-imageWidth / 2.0, -imageHeight / 2.0);
            g2.drawImage(img, null, null);
            if (savedXform != null) {
                g2.setTransform(savedXform);
            }
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, prevHint);
        }
    }

    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final void refresh(boolean flag) {
        super.refresh(flag);
        // Without a sensor node the element is deactivated and keeps its previous sizes.
        ShapeSensor sensor = (ShapeSensor) super.source.layerItem.getLayer();
        if (sensor == null) {
            setActive(false);
            return;
        }
        // scale must hold at least two values; index 1 is read below.
        scale = sensor.hitShape.getCoords();
        // With no image, sizes and bounds keep their earlier values.
        if (image != null) {
            imageWidth = sourceWidth;
            imageHeight = sourceHeight;
            // -1 marks an unset scale component
            scaleX = scale[0] != -1.0f ? scale[0] : 1.0f;
            scaleY = scale[1] != -1.0f ? scale[1] : 1.0f;
            bounds.setRect(-imageWidth * scaleX / 2.0f, -imageHeight * scaleY / 2.0f,
                    imageWidth * scaleX, imageHeight * scaleY);
        }
    }
}
