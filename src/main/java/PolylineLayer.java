import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Vector;

/**
 * IndexedLineSet2D drawn through the placement's whole transform, with getStroke's width and
 * style. Without colorPerVertex each line is one path in its own colour; with it, each segment
 * whose ends differ in colour is drawn as two halves, each in its end's colour.
 */
public final class PolylineLayer extends FilteredImageLayer {
    /**
     * The union of every line, kept apart from the drawn pieces so that the bounds and hit tests
     * cover whole lines and not the per-colour halves.
     */
    private final Path2D all = new Path2D.Float();
    /**
     * lines and colours are parallel: the colour at index i belongs to the shape at index i.
     */
    private final Vector lines = new Vector();
    private final Vector colours = new Vector();

    public final float scaledHeight(float scale) {
        return (float) all.getBounds2D().getHeight() * scale;
    }

    public final float centerX(float scale) {
        return (float) all.getBounds2D().getCenterX() * scale;
    }

    public final float centerY(float scale) {
        return (float) all.getBounds2D().getCenterY() * scale;
    }

    public final float scaledWidth(float scale) {
        return (float) all.getBounds2D().getWidth() * scale;
    }

    public final boolean containsPoint(int x, int y, Graphics g) {
        // The hit test runs against the union of all lines, not against the per-colour pieces.
        return hitShape(x, y, all, false);
    }

    public final void paint(Graphics g) {
        // A zero stroke width draws nothing. A null colour falls back to strokeColor.
        if (strokeWidth > 0f) {
            for (int i = 0; i < lines.size(); i++) {
                Color c = (Color) colours.elementAt(i);
                paintShape(g, (Shape) lines.elementAt(i), null, c != null ? c : strokeColor);
            }
        }
    }

    /**
     * Colours are found as PolygonLayer finds them: per line by position or colorIndex, per
     * vertex by colorIndex or coordIndex.
     */
    public final void refresh(boolean init) {
        super.refresh(init);
        // Everything is cleared first, so a refresh never appends to earlier contents. This also
        // holds when the sprite is missing.
        all.reset();
        lines.removeAllElements();
        colours.removeAllElements();
        TwinMeterSprite sprite = (TwinMeterSprite) source.layerItem.getLayer();
        if (sprite == null) {
            setActive(false);
            return;
        }
        Color[] colors = sprite.timerC.get() != null ? sprite.timerC.get().label.toAwtColors() : null;
        FloatPoint[] points = sprite.timerD.get() != null ? sprite.timerD.get().label.toPoints2D() : new FloatPoint[0];
        boolean perVertex = sprite.stateF.isEnabled();
        int[] colorIndices = sprite.stateE.toIntArray();
        Vector runs = new Vector();
        // Each run is a pair [start, end) of positions in indices, one per line.
        int[] indices = PolygonLayer.split(sprite.stateG.toIntArray(), points.length, 2, runs);
        // Per-vertex colours come from colorIndex when it is given, otherwise from coordIndex. A
        // null map picks by plain position.
        int[] map = colorIndices.length > 0 ? colorIndices : perVertex ? indices : null;
        for (int k = 0; k < runs.size(); k++) {
            int[] run = (int[]) runs.elementAt(k);
            Path2D line = new Path2D.Float();
            // y is negated to turn the scene's upward y into AWT's downward y.
            line.moveTo(points[indices[run[0]]].x, -points[indices[run[0]]].y);
            for (int j = run[0] + 1; j < run[1]; j++) {
                FloatPoint a = points[indices[j - 1]];
                FloatPoint b = points[indices[j]];
                line.lineTo(b.x, -b.y);
                if (perVertex) {
                    Color ca = PolygonLayer.pick(colors, map, j - 1);
                    Color cb = PolygonLayer.pick(colors, map, j);
                    // Two missing colours count as the same.
                    boolean same = ca == null ? cb == null : ca.equals(cb);
                    // Ends of the same colour give one piece from a to b. Otherwise the split is
                    // at the midpoint, e.g. a=(0,0), b=(4,2) gives (2,1).
                    float mx = same ? b.x : (a.x + b.x) / 2.0f;
                    float my = same ? b.y : (a.y + b.y) / 2.0f;
                    lines.addElement(new Line2D.Float(a.x, -a.y, mx, -my));
                    colours.addElement(ca);
                    if (!same) {
                        lines.addElement(new Line2D.Float(mx, -my, b.x, -b.y));
                        colours.addElement(cb);
                    }
                }
            }
            all.append(line, false);
            if (!perVertex) {
                lines.addElement(line);
                // The per-line colour is looked up by the run number k.
                colours.addElement(PolygonLayer.pick(colors, map, k));
            }
        }
    }
}
