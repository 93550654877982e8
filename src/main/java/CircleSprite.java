import java.awt.Graphics;

/**
 * The width and height come from a radius: radius 10 with a factor of 1 gives 20.
 */
public final class CircleSprite extends ElementState {
    private float radius;

    public final float scaledHeight(float yFactor) {
        return 2.0f * radius * yFactor;
    }

    public final float scaledWidth(float xFactor) {
        return 2.0f * radius * xFactor;
    }

    /**
     * Maps the point into the unit square of the bounding box and tests it against a circle of
     * radius 0.5 (0.25 = 0.5²). A non-positive size always counts as a hit.
     */
    public final boolean containsPoint(int x, int y, Graphics g) {
        double wD = width;
        double hD = height;
        if (wD <= 0 || hD <= 0) {
            return true;
        }
        else {
            double xP = (double) (x - this.x) / wD - .5;
            double yP = (double) (y - this.y) / hD - .5;
            return xP * xP + yP * yP < .25;
        }
    }

    public final void paint(Graphics g) {
        // Drawn only while alpha is below 0.5. The outline is drawn when the circle is unfilled,
        // or when outlined is set.
        if (alpha < 0.5f) {
            if (filled) {
                g.setColor(fillColor);
                g.fillOval(x, y, width, height);
            }
            if (strokeWidth > 0f && (!filled || outlined)) {
                g.setColor(strokeColor);
                g.drawOval(x, y, width, height);
            }
        }
    }

    public final void refresh(boolean force) {
        super.refresh(force);
        CircleSensor sensor = (CircleSensor) source.layerItem.getLayer();
        if (sensor == null) {
            setActive(false);
            return;
        }
        radius = sensor.radius.getValue();
    }
}
