import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.geom.Path2D;
import java.util.Vector;

/**
 * IndexedFaceSet2D drawn as one path per polygon through the placement's whole transform. Each
 * polygon takes its own colour where the node gives one, and fillColor otherwise.
 */
public final class PolygonLayer extends FilteredImageLayer {
    private final Path2D all = new Path2D.Float();
    private Path2D[] polygons = new Path2D[0];
    private Color[] colours;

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
        for (int i = 0; i < polygons.length; i++) {
            if (hitShape(x, y, polygons[i], true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An image fills the polygons, in place of their colours, even when they are unfilled. The
     * outline keeps the polygon's own colour unless it is filled and outlined.
     */
    public final void paint(Graphics g) {
        for (int i = 0; i < polygons.length; i++) {
            Color c = colours[i];
            // An image or missing colour uses getPaint over the bounds of all polygons, so one
            // image spans them all.
            Paint fill = c != null && image == null ? c : getPaint(getSourceImage(), all.getBounds2D());
            // The stroke is drawn only for a positive width, and on a filled polygon only if it is
            // outlined.
            paintShape(g, polygons[i], filled || image != null ? fill : null,
                    strokeWidth > 0f && (!filled || outlined) ? (c == null || outlined && filled ? strokeColor : c) : null);
        }
    }

    /**
     * Without colorPerVertex, polygon k takes colour k, or the colour colorIndex[k] names; with it,
     * a polygon takes the colour of its first vertex, by colorIndex or by coordIndex.
     */
    public final void refresh(boolean init) {
        super.refresh(init);
        // Reset before the node check, so a missing node leaves no stale bounds.
        all.reset();
        MeterSprite sprite = (MeterSprite) source.layerItem.getLayer();
        if (sprite == null) {
            setActive(false);
            return;
        }
        Color[] colors = sprite.color.get() != null ? sprite.color.get().label.toAwtColors() : null;
        FloatPoint[] points = sprite.coord.get() != null ? sprite.coord.get().label.toPoints2D() : new FloatPoint[0];
        int[] colorIndices = sprite.colorIndex.toIntArray();
        boolean perVertex = sprite.colorPerVertex.isEnabled();
        Vector runs = new Vector();
        // min is 3: a polygon needs at least three vertices.
        int[] indices = split(sprite.coordIndex.toIntArray(), points.length, 3, runs);
        // colorIndex wins if given. Otherwise, with colorPerVertex, colours go by coordIndex;
        // without it, polygon k takes colour k.
        int[] map = colorIndices.length > 0 ? colorIndices : perVertex ? indices : null;
        polygons = new Path2D[runs.size()];
        colours = new Color[runs.size()];
        for (int k = 0; k < polygons.length; k++) {
            int[] run = (int[]) runs.elementAt(k);
            polygons[k] = new Path2D.Float();
            for (int j = run[0]; j < run[1]; j++) {
                FloatPoint p = points[indices[j]];
                if (j == run[0]) {
                    polygons[k].moveTo(p.x, -p.y);
                } else {
                    polygons[k].lineTo(p.x, -p.y);
                }
            }
            polygons[k].closePath();
            all.append(polygons[k], false);
            // With colorPerVertex, run[0] is the position of the polygon's first vertex, so the
            // map entry there names its colour.
            colours[k] = pick(colors, map, perVertex ? run[0] : k);
        }
    }

    /**
     * Splits an index list at its -1 separators into runs of at least min indices, each below
     * count, adding {start, end} positions of each to runs. An empty or broken list gives one run
     * through every point, as PolygonShape and PolylineShape fall back; the list the runs index
     * is returned.
     */
    static int[] split(int[] indices, int count, int min, Vector runs) {
        // Runs to indices.length inclusive, so a last run without a closing -1 is still taken.
        for (int i = 0, start = 0; i <= indices.length; i++) {
            if (i == indices.length || indices[i] == -1) {
                if (i - start >= min) {
                    runs.addElement(new int[] {start, i});
                } else if (i > start || i < indices.length) {
                    indices = new int[0];
                    break;
                }
                start = i + 1;
            } else if (indices[i] < 0 || indices[i] >= count) {
                indices = new int[0];
                break;
            }
        }
        if (indices.length == 0) {
            runs.removeAllElements();
            // E.g. count 4 gives {0,1,2,3} and one run {0,4}.
            indices = new int[count];
            for (int i = 0; i < count; i++) {
                indices[i] = i;
            }
            // With fewer than min points there is no run, and nothing is drawn.
            if (count >= min) {
                runs.addElement(new int[] {0, count});
            }
        }
        return indices;
    }

    /**
     * The colour at map[k], or at k without a map; null when there is none.
     */
    static Color pick(Color[] colors, int[] map, int k) {
        // A position past the end of the map gives no colour.
        int c = map == null ? k : k < map.length ? map[k] : -1;
        // A negative or too-large colour index gives null, and paint then falls back to getPaint.
        return colors != null && c >= 0 && c < colors.length ? colors[c] : null;
    }
}
