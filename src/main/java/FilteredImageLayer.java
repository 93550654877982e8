/*
 * Derives display images and drawing aids for an element from its state. updateImages or refresh
 * builds a full-size copy of image, then a tinted copy and, when keying parameters are found in
 * the appearance frame, a chroma-keyed copy. getSourceImage and getFilteredImage hand these to
 * subclasses, which pick the keyed one while useAlternate holds. Strokes are cached and rebuilt
 * only when line pattern, width or scale change. getPaint turns a texture image into a fill,
 * computeBounds places one texture cell in a target rectangle, and paintShape and hitShape apply
 * the same placement transform so that painting and hit testing agree.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public abstract class FilteredImageLayer extends ElementState {
    /**
     * Set by refresh when the keying node's leftBound is enabled; while true, buildTintedImage
     * drops the tint and subclasses prefer the keyed image.
     */
    public boolean useAlternate;
    /**
     * Keying parameters last passed to ChromaKeyOp; refresh compares new values against them so an
     * unchanged keyed image is not rebuilt.
     */
    private boolean rgbKey;
    private final float[] keyColor = new float[3];
    private float lowerBound;
    private float upperBound;
    private float maxOpacity;
    /**
     * Tint color used for the current tintedImage, so refresh can tell when the tint has changed.
     */
    private final float[] lastFilterColor = new float[3];

    /**
     * Quality rendering hint for the AffineTransformOp that enlarges small textures in getPaint.
     */
    public static final RenderingHints defaultHints =
            new RenderingHints(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);

    private float[] solidDash = {1.0F};
    /**
     * Dash arrays are allocated once and refilled by updateStroke; currentDash points at the
     * active one, or is null for a solid line.
     */
    private float[] dashOne = new float[2];
    private float[] dashTwo = new float[2];
    private float[] dashThree = new float[4];
    private float[] dashFour = new float[6];
    private float[] dashFive = new float[6];
    private float[] currentDash = null;

    /**
     * cachedStyle, cachedWidth and cachedScale hold the inputs of the last updateStroke, and
     * strokeDirty tells getStroke to rebuild cachedStroke; cachedStyle starts at -1 so a first
     * call with a normal pattern number counts as a change.
     */
    private BasicStroke cachedStroke = null;
    private float cachedWidth;
    private int cachedStyle = -1;
    private float cachedScale;
    private boolean strokeDirty;

    /**
     * sourceImage holds the unmodified pixels, tintedImage the tinted copy and filteredImage the
     * chroma-keyed copy, all derived from image.
     */
    private BufferedImage sourceImage = null;
    private BufferedImage tintedImage = null;
    private BufferedImage filteredImage = null;

    /**
     * A BufferedImage is used as is, without a copy; any other loaded image is drawn into an ARGB
     * buffer of sourceWidth by sourceHeight, reused while its size still matches. A missing or
     * unloaded image clears sourceImage.
     */
    private final void buildSourceImage() {
        if (image instanceof BufferedImage) {
            sourceImage = (BufferedImage) image;
        } else if (image != null && loaded) {
            if (sourceImage == null || (sourceImage != null && (sourceImage.getWidth() != sourceWidth
                    || sourceImage.getHeight() != sourceHeight))) {
                sourceImage = new BufferedImage((int) sourceWidth, (int) sourceHeight,
                        BufferedImage.TYPE_INT_ARGB);
            }
            if (sourceImage != null) {
                Graphics2D g2d = sourceImage.createGraphics();
                if (g2d != null) {
                    try {
                        // SRC replaces the reused buffer's pixels, alpha included, instead of
                        // blending over what an earlier frame left there.
                        g2d.setComposite(AlphaComposite.getInstance(
                                AlphaComposite.SRC, 1.0f));
                        g2d.drawImage(image, 0, 0, null);
                    } finally {
                        g2d.dispose();
                    }
                }
            }
        } else {
            sourceImage = null;
        }
    }

    /**
     * Runs only when tinting is on, a source exists and keying is off; otherwise tintedImage is
     * dropped. The buffer type follows hasAlpha, so an opaque image gets an RGB buffer without
     * alpha.
     */
    private final void buildTintedImage() {
        if (!skipTint && sourceImage != null && !useAlternate) {
            if (tintedImage == null || tintedImage.getWidth() != sourceWidth
                    || tintedImage.getHeight() != sourceHeight) {
                tintedImage = new BufferedImage((int) sourceWidth, (int) sourceHeight,
                        hasAlpha ? BufferedImage.TYPE_INT_ARGB
                                : BufferedImage.TYPE_INT_RGB);
            }
            TintImageOp op = new TintImageOp(tintColor);
            tintedImage = op.filter(sourceImage, tintedImage);
            // Recorded so refresh can skip this work while the tint color stays the same.
            lastFilterColor[0] = tintColor[0];
            lastFilterColor[1] = tintColor[1];
            lastFilterColor[2] = tintColor[2];
        } else {
            tintedImage = null;
        }
    }

    /**
     * The keyed buffer is always ARGB so ChromaKeyOp can make pixels transparent, and it is
     * reallocated only when missing or when its size differs from the source. Without keying or a
     * source, filteredImage keeps its old value.
     */
    private final void buildFilteredImage() {
        if (useAlternate && sourceImage != null) {
            ChromaKeyOp chromaKeyOp = new ChromaKeyOp(rgbKey, keyColor,
                    lowerBound, upperBound, maxOpacity);
            if (filteredImage == null || getFilteredImage().getWidth() != sourceWidth
                    || getFilteredImage().getHeight() != sourceHeight) {
                filteredImage = new BufferedImage((int) sourceWidth, (int) sourceHeight,
                        BufferedImage.TYPE_INT_ARGB);
                filteredImage = chromaKeyOp.filter(sourceImage,
                        getFilteredImage());
            } else {
                filteredImage = chromaKeyOp.filter(sourceImage,
                        getFilteredImage());
            }
        }
    }

    /**
     * With skipTint the raw source is returned; otherwise the tinted copy, which is null while
     * keying is on.
     */
    public final BufferedImage getSourceImage() {
        return skipTint ? sourceImage : tintedImage;
    }

    public final BufferedImage getFilteredImage() {
        return filteredImage;
    }

    /**
     * Example: strokeWidth 2 at scale 1.5 gives a 3-unit line; the stroke object is reused until
     * pattern, width or scale changes.
     */
    public final Stroke getStroke() {
        updateStroke();
        if (strokeDirty) {
            if (currentDash == null) {
                // Solid lines use butt caps; dashed lines use round caps, which turn the
                // zero-length dashes of patterns 2 to 5 into dots.
                cachedStroke = new BasicStroke(strokeWidth * getScale(), BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_MITER, 10.0f);
            } else {
                cachedStroke = new BasicStroke(strokeWidth * getScale(), BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_MITER, 10.0f, currentDash, 0.0f);
            }
            strokeDirty = false;
        }
        return cachedStroke;
    }

    /**
     * A null image yields fillColor. An image of at most two pixels under an identity texture
     * transform becomes a solid Color (1x1) or a two-color GradientPaint (1x2 or 2x1); every other
     * image becomes a TexturePaint anchored on one texture cell from computeBounds.
     */
    public final Paint getPaint(BufferedImage img, Rectangle2D r) {
        Paint paint = null;
        if (img == null) {
            paint = fillColor;
        } else {
            Rectangle2D bounds = computeBounds(r);
            int width = img.getWidth();
            int height = img.getHeight();
            if (!hasIdentityTextureTransform() || width * height > 2) {
                // small textures are enlarged so that they tile smoothly
                if (width <= 32 && height <= 32) {
                    double scaleFactor = 1.0D;
                    if (bounds.getWidth() <= 2.0D && bounds.getHeight() <= 2.0D) {
                        scaleFactor = 512.0D;
                    }
                    float scaleX = (float) (scaleFactor * bounds.getWidth() / img.getWidth());
                    float scaleY = (float) (scaleFactor * bounds.getHeight() / img.getHeight());
                    float ratio = (float) Math.sqrt((scaleX * width) * (scaleY * height)
                            / 8192.0f);
                    if (ratio > 1.0D) {
                        scaleX /= ratio;
                        scaleY /= ratio;
                    }
                    int px = (int) scaleX;
                    int py = (int) scaleY;
                    // Truncation gives 0 when the cell is smaller than the image; a factor of at
                    // least 1 keeps the image from shrinking, and the op runs only when some
                    // factor exceeds 1.
                    if (px == 0) {
                        px = 1;
                    }
                    if (py == 0) {
                        py = 1;
                    }
                    if (px > 1 || py > 1) {
                        img = new AffineTransformOp(AffineTransform.getScaleInstance(px,
                                py), defaultHints).filter(img, null);
                    }
                }
                paint = new TexturePaint(img, bounds);
            } else {
                if (width == 1 && height == 1) {
                    paint = new Color(img.getRGB(0, 0), hasAlpha);
                } else {
                    // The gradient starts at the cell's top edge, since computeBounds moved y down
                    // by the height, and runs one cell height down for a 1x2 image or one cell
                    // width right for a 2x1 image.
                    Point2D p1 = new Point2D.Double(bounds.getX(), bounds.getY()
                            - bounds.getHeight());
                    Color c2 = new Color(img.getRGB(0, 0), hasAlpha);
                    Point2D p3 = null;
                    Color c4 = null;
                    if (width == 1) {
                        p3 = new Point2D.Double(p1.getX(), p1.getY()
                                + bounds.getHeight());
                        c4 = new Color(img.getRGB(0, 1), hasAlpha);
                    } else {
                        p3 = new Point2D.Double(p1.getX() + bounds.getWidth(),
                                p1.getY());
                        c4 = new Color(img.getRGB(1, 0), hasAlpha);
                    }
                    paint = new GradientPaint(p1, c2, p3, c4);
                }
            }
        }
        return paint;
    }

    /**
     * Returns one texture cell: its size is the area divided by textureScale, y is measured from
     * the bottom edge of the area (top + height), and textureTranslation and textureCenter shift
     * the cell.
     */
    public final Rectangle2D computeBounds(float left, float top, float width,
            float height) {
        if (hasIdentityTextureTransform()) {
            return new Rectangle2D.Float(left, top + height, width, height);
        }
        float sx = textureScale[0];
        float sy = textureScale[1];
        float tx = textureTranslation[0];
        float ty = textureTranslation[1];
        float cx = textureCenter[0];
        float cy = textureCenter[1];
        float cellWidth = width / sx;
        float cellHeight = height / sy;
        float bx = 0.0f;
        float by = height;
        // Example: width 100, scale 2, translation 0 and center 0.5 give cellWidth 50 and bx = -(0
        // + 0.5 * 0.5 * 100) = -25, so the cell starts 25 units left of the area.
        bx -= tx * cellWidth + (cx + tx)
                * (1.0f - 1.0f / sx) * width;
        by = by + ty * cellHeight + (cy + ty)
                * (1.0f - 1.0f / sy) * height;
        return new Rectangle2D.Float(left + bx, top + by, cellWidth,
                cellHeight);
    }

    /**
     * Paints a shape given in node units with y down: filled with fill under the placement's
     * whole transform, then outlined with line and getStroke on the device, so that the line
     * width does not scale with the node's transform. A null paint skips its part; transparency
     * blends both.
     */
    public final void paintShape(Graphics g, Shape shape, Paint fill, Paint line) {
        // Works on a copy of the Graphics so composite, hint and transform changes stay local;
        // alpha is transparency, so opacity is 1 - alpha.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - alpha));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform device = g2.getTransform();
        AffineTransform xform = ((TransformedElement) placement).computeTransform(true);
        if (fill != null) {
            g2.transform(xform);
            g2.setPaint(fill);
            g2.fill(shape);
            // Restoring the device transform before stroking keeps the pen width in device units
            // while the outline itself is transformed as geometry.
            g2.setTransform(device);
        }
        if (line != null) {
            g2.setPaint(line);
            g2.setStroke(getStroke());
            g2.draw(xform.createTransformedShape(shape));
        }
        g2.dispose();
    }

    /**
     * Whether the device pixel at x, y falls inside the shape as paintShape places it, or, when
     * inside is false, on its outline as getStroke draws it.
     */
    public final boolean hitShape(int x, int y, Shape shape, boolean inside) {
        // Uses the same transform as paintShape, and for outline tests the same stroke, then tests
        // the 1x1 pixel box at x, y.
        Shape outline = ((TransformedElement) placement).computeTransform(true).createTransformedShape(shape);
        return (inside ? outline : getStroke().createStrokedShape(outline)).intersects(x, y, 1, 1);
    }

    public final Rectangle2D computeBounds(Rectangle2D r) {
        return computeBounds((float) r.getX(), (float) r.getY(),
                (float) r.getWidth(), (float) r.getHeight());
    }

    /**
     * Order matters: tinting and keying both read the sourceImage built first.
     */
    public final void updateImages() {
        buildSourceImage();
        buildTintedImage();
        buildFilteredImage();
    }

    public final boolean isEditable() {
        // Editable only when not keyed and maxOpacity is below 0.01.
        return super.isEditable() && !useAlternate && maxOpacity < 0.01F;
    }

    /**
     * Rebuilds the source, rebuilds the tint when flag forces it, when none exists or when the
     * tint color changed, then reads keying parameters from the frame's material path when it is a
     * TextBoxItem.
     */
    public void refresh(boolean flag) {
        super.refresh(flag);
        // Cleared first so keying stays off unless this refresh finds a keying node and an image.
        useAlternate = false;
        LayeredRoot frame = super.source.appearance.getFrame();

        // With no appearance or texture, the cached images are dropped and the keying state
        // is left as it was.
        if (frame == null) {
            sourceImage = null;
            tintedImage = null;
            return;
        }
        CompositeBase texture = (CompositeBase) frame.texture.getChild();
        if (texture == null) {
            sourceImage = null;
            tintedImage = null;
            return;
        }

        buildSourceImage();
        if (!skipTint) {
            if (flag
                    || tintedImage == null
                    || lastFilterColor[0] != tintColor[0]
                    || lastFilterColor[1] != tintColor[1]
                    || lastFilterColor[2] != tintColor[2]) {
                buildTintedImage();
            }
        } else {
            tintedImage = null;
        }

        AbstractShapeLayer content = frame.material.getPath();
        TextBoxItem keying = null;
        if (content != null && content instanceof TextBoxItem) {
            keying = (TextBoxItem) content;
        }

        // Keying is read only with an image: leftBound turns keying on, rightBound selects RGB
        // matching, fillArea gives the key color, and borderWidth, borderHeight and cornerRadius
        // give the lower bound, upper bound and maximum opacity for ChromaKeyOp.
        if (keying != null && image != null) {
            useAlternate = keying.leftBound.isEnabled();
            boolean rgb = keying.rightBound.isEnabled();
            float[] color = keying.fillArea.getRgb();
            float lower = keying.borderWidth.getValue();
            float upper = keying.borderHeight.getValue();
            float opacity = keying.cornerRadius.getValue();

            // rebuild the keyed image only when a parameter changed
            if (useAlternate
                    && (rgbKey != rgb
                    || keyColor[0] != color[0]
                    || keyColor[1] != color[1]
                    || keyColor[2] != color[2]
                    || lowerBound != lower
                    || upperBound != upper
                    || maxOpacity != opacity || filteredImage == null)) {
                rgbKey = rgb;
                keyColor[0] = color[0];
                keyColor[1] = color[1];
                keyColor[2] = color[2];
                lowerBound = lower;
                upperBound = upper;
                maxOpacity = opacity;
                buildFilteredImage();
            }
        }
    }

    /**
     * Dashes are 3 widths long and gaps 2 widths, in scaled units. Example: width 2 at scale 1
     * gives dash 6 and gap 4 for pattern 1, and dash 6, gap 4, dot, gap 4 for pattern 3.
     */
    private final void updateStroke() {
        if (cachedStyle == linePattern && cachedWidth == strokeWidth && cachedScale == getScale()) {
            return;
        }
        cachedStyle = linePattern;
        cachedWidth = strokeWidth;
        cachedScale = getScale();
        strokeDirty = true;
        float d1 = strokeWidth * 3.0f * getScale();
        float d2 = strokeWidth * 2.0f * getScale();
        switch (linePattern) {
            case 1:
                dashOne[0] = d1;
                dashOne[1] = d2;
                currentDash = dashOne;
                break;
            case 2:
                dashTwo[0] = 0.0f;
                dashTwo[1] = d2;
                currentDash = dashTwo;
                break;
            case 3:
                dashThree[0] = d1;
                dashThree[1] = d2;
                dashThree[2] = 0.0f;
                dashThree[3] = d2;
                currentDash = dashThree;
                break;
            case 4:
                dashFour[0] = d1;
                dashFour[1] = d2;
                dashFour[2] = d1;
                dashFour[3] = d2;
                dashFour[4] = 0.0f;
                dashFour[5] = d2;
                currentDash = dashFour;
                break;
            case 5:
                dashFive[0] = d1;
                dashFive[1] = d2;
                dashFive[2] = 0.0f;
                dashFive[3] = d2;
                dashFive[4] = 0.0f;
                dashFive[5] = d2;
                currentDash = dashFive;
                break;
            // Pattern 0 or any unknown value draws a solid line.
            default:
                currentDash = null;
        }
    }
}
