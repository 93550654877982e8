import java.awt.Graphics;
import java.awt.geom.Ellipse2D;

/**
 * Circle drawn as an ellipse through the placement's whole transform, so that it turns and
 * stretches with it.
 */
public final class CircleLayer extends FilteredImageLayer {
    private final Ellipse2D circle = new Ellipse2D.Float();

    public final float scaledHeight(float yFactor) {
        return (float) circle.getHeight() * yFactor;
    }

    public final float scaledWidth(float xFactor) {
        return (float) circle.getWidth() * xFactor;
    }

    public final boolean containsPoint(int x, int y, Graphics g) {
        return hitShape(x, y, circle, true);
    }

    /**
     * The outline is drawn when the circle is unfilled, or when outlined is set.
     */
    public final void paint(Graphics g) {
        paintShape(g, circle, filled ? getPaint(getSourceImage(), circle.getBounds2D()) : null,
                strokeWidth > 0f && (!filled || outlined) ? strokeColor : null);
    }

    public final void refresh(boolean force) {
        super.refresh(force);
        CircleSensor sensor = (CircleSensor) source.layerItem.getLayer();
        // Without a sensor the layer turns inactive and the circle keeps its previous frame; a
        // layer that is not a CircleSensor throws ClassCastException.
        if (sensor == null) {
            setActive(false);
            return;
        }
        float r = sensor.radius.getValue();
        // The frame is centred on the origin, so the transform places the centre: radius 2 gives a
        // 4 by 4 box from (-2, -2).
        circle.setFrame(-r, -r, 2.0f * r, 2.0f * r);
    }
}
