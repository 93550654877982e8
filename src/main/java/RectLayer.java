import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * Rectangle centred on the placement origin, drawn through the placement's whole transform, so
 * that it turns with it.
 */
public final class RectLayer extends FilteredImageLayer {
    private final Rectangle2D rect = new Rectangle2D.Float();

    public final float scaledHeight(float scale) {
        return (float) rect.getHeight() * scale;
    }

    public final float scaledWidth(float scale) {
        return (float) rect.getWidth() * scale;
    }

    public final boolean containsPoint(int x, int y, Graphics g) {
        return hitShape(x, y, rect, true);
    }

    /**
     * An image fills the rectangle even when it is unfilled; the outline can still be drawn over
     * it.
     */
    public final void paint(Graphics g) {
        // The fill is drawn when filled or when an image is present. The outline is drawn only
        // with a positive width, and on a filled rectangle only when outlined.
        paintShape(g, rect, filled || image != null ? getPaint(getSourceImage(), rect) : null,
                strokeWidth > 0f && (!filled || outlined) ? strokeColor : null);
    }

    public final void refresh(boolean init) {
        super.refresh(init);
        ShapeSprite sprite = (ShapeSprite) source.layerItem.getLayer();
        if (sprite == null) {
            // The rectangle keeps its last size while inactive.
            setActive(false);
            return;
        }
        float[] size = sprite.hitShape.getCoords();
        // Centred on the origin: size (10,4) gives a corner at (-5,-2) with width 10 and height 4.
        rect.setRect(-size[0] / 2.0f, -size[1] / 2.0f, size[0], size[1]);
    }
}
