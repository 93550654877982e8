import java.awt.Graphics;
import java.awt.geom.Path2D;

/**
 * Curve2D drawn as a path through the placement's whole transform. Its segment types follow
 * ISO/IEC 14496-11: the first point starts the path, then each type takes its points in turn: 0
 * moveTo (1 point), 1 lineTo (1), 2 curveTo (2 control points and the end), 3 nextCurveTo (the
 * second control point and the end; the first control point mirrors the previous one). Without
 * types, all points are the control points of one Bezier curve.
 */
public final class CurveLayer extends FilteredImageLayer {
    /**
     * Reused: each refresh resets it and builds it again.
     */
    private final Path2D path = new Path2D.Float();

    /**
     * Bounds hold only what the last refresh built, so call refresh first.
     */
    public final float scaledHeight(float unit) {
        return (float) path.getBounds2D().getHeight() * unit;
    }

    public final float centerX(float unit) {
        return (float) path.getBounds2D().getCenterX() * unit;
    }

    public final float centerY(float unit) {
        return (float) path.getBounds2D().getCenterY() * unit;
    }

    public final float scaledWidth(float unit) {
        return (float) path.getBounds2D().getWidth() * unit;
    }

    /**
     * A filled curve is hit inside, an unfilled one on its line.
     */
    public final boolean containsPoint(int x, int y, Graphics g) {
        return hitShape(x, y, path, filled);
    }

    /**
     * A filled curve is closed by the fill; an unfilled one is an open line.
     */
    public final void paint(Graphics g) {
        // A stroke is drawn only when its width is positive, and for a filled curve only when
        // outlined.
        paintShape(g, path, filled ? getPaint(getSourceImage(), path.getBounds2D()) : null,
                strokeWidth > 0f && (!filled || outlined) ? strokeColor : null);
    }

    public final void refresh(boolean force) {
        super.refresh(force);
        // Reset before the checks below, so a missing sensor or too few points leaves an empty
        // path.
        path.reset();
        CompositeSensor sensor = (CompositeSensor) source.layerItem.getLayer();
        if (sensor == null) {
            setActive(false);
            return;
        }
        FloatPoint[] p = sensor.points.get() != null ? sensor.points.get().label.toPoints2D() : new FloatPoint[0];
        // Null points or types are treated as none.
        int[] types = sensor.types.getItems() != null ? sensor.types.toIntArray() : new int[0];
        if (p.length < 2) {
            // Fewer than two points leave the layer active but the path empty.
            return;
        }
        // y is negated, as the placement's transform has y down.
        float[] x = new float[p.length];
        float[] y = new float[p.length];
        for (int i = 0; i < p.length; i++) {
            x[i] = p[i].x;
            y[i] = -p[i].y;
        }
        path.moveTo(x[0], y[0]);
        if (types.length == 0) {
            // Samples as PolygonSprite does: fineness 0.5 with up to 16 points gives 25 steps,
            // each point of the curve found by de Casteljau's construction.
            int n = Math.max(1, (int) (sensor.fineness.getValue() * Math.max(50f, 3f * p.length)));
            for (int s = 1; s <= n; s++) {
                float t = (float) s / n;
                // Cloned because the construction overwrites in place; x and y must stay whole for
                // the next t.
                float[] bx = (float[]) x.clone();
                float[] by = (float[]) y.clone();
                for (int k = p.length - 1; k > 0; k--) {
                    for (int i = 0; i < k; i++) {
                        bx[i] += (bx[i + 1] - bx[i]) * t;
                        by[i] += (by[i + 1] - by[i]) * t;
                    }
                }
                // After the loops bx[0] and by[0] hold the point at t.
                path.lineTo(bx[0], by[0]);
            }
            return;
        }
        // Point 0 was used by the first moveTo.
        int i = 1;
        for (int k = 0; k < types.length; k++) {
            int t = types[k];
            // A type that is unknown or lacks its points ends the path.
            if (t < 0 || t > 3 || i + (t == 2 ? 3 : t == 3 ? 2 : 1) > p.length) {
                break;
            }
            if (t == 0) {
                path.moveTo(x[i], y[i++]);
            } else if (t == 1) {
                path.lineTo(x[i], y[i++]);
            } else if (t == 2) {
                path.curveTo(x[i], y[i], x[i + 1], y[i + 1], x[i + 2], y[i + 2]);
                i += 3;
            } else {
                // The control point is the current point x[i - 1] mirrored from x[c]. For the
                // first segment c is 0, so it is the start point.
                int c = Math.max(i - 2, 0);
                path.curveTo(2 * x[i - 1] - x[c], 2 * y[i - 1] - y[c], x[i], y[i], x[i + 1], y[i + 1]);
                i += 2;
            }
        }
    }
}
