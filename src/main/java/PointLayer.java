import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * PointSet2D: each point is placed through the placement's whole transform and painted as a
 * single pixel, in its own colour when the node gives one for every point, and in fillColor
 * otherwise.
 */
public final class PointLayer extends FilteredImageLayer {
    private FloatPoint[] points = new FloatPoint[0];
    private Color[] colors;
    private final Rectangle2D bounds = new Rectangle2D.Float();

    public final float scaledHeight(float scale) {
        return (float) bounds.getHeight() * scale;
    }

    public final float centerX(float scale) {
        return (float) bounds.getCenterX() * scale;
    }

    public final float centerY(float scale) {
        return (float) bounds.getCenterY() * scale;
    }

    public final float scaledWidth(float scale) {
        return (float) bounds.getWidth() * scale;
    }

    public final void paint(Graphics g) {
        // Works on a copy, so the composite never reaches the caller's Graphics; the copy is
        // disposed after the loop.
        Graphics2D g2 = (Graphics2D) g.create();
        // alpha is transparency: 0 paints opaque and 0.25 gives 0.75 opacity. AlphaComposite
        // rejects values outside 0 to 1.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - alpha));
        AffineTransform xform = ((TransformedElement) placement).computeTransform(true);
        Point2D p = new Point2D.Float();
        for (int i = 0; i < points.length; i++) {
            g2.setColor(colors != null ? colors[i] : fillColor);
            // y is flipped before the transform, the same flip refresh uses for the bounds.
            xform.transform(new Point2D.Float(points[i].x, -points[i].y), p);
            // The coordinates are truncated to whole pixels.
            g2.fillRect((int) p.getX(), (int) p.getY(), 1, 1);
        }
        g2.dispose();
    }

    public final void refresh(boolean init) {
        super.refresh(init);
        PairSprite sprite = (PairSprite) source.layerItem.getLayer();
        if (sprite == null) {
            setActive(false);
            return;
        }
        colors = sprite.color.get() != null ? sprite.color.get().label.toAwtColors() : null;
        points = sprite.coord.get() != null ? sprite.coord.get().label.toPoints2D() : new FloatPoint[0];
        // As in PointShape, colours apply only when every point has one.
        if (colors != null && colors.length < points.length) {
            colors = null;
        }
        // No points leaves an empty rectangle at the origin. The first point seeds the bounds, so
        // the origin is only inside if it lies among the points. E.g. (2,3) and (4,1) give width
        // 2, height 2, centre (3,-2).
        bounds.setRect(0, 0, 0, 0);
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                bounds.setRect(points[0].x, -points[0].y, 0, 0);
            }
            bounds.add(points[i].x, -points[i].y);
        }
    }
}
