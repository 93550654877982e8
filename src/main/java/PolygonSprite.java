/*
 * Draws a sampled curve from a CompositeSensor. refresh copies the control points, fineness and
 * point counts and settles the segment count. rebuildCurve then samples a Bezier curve through the
 * points into float arrays and computes their bounding box. The size and centre getters call
 * rebuildCurve, which works only while valid is false; refresh and invalidate clear that flag.
 * containsPoint and paint map the samples to screen ints through arrays that rebuildCurve
 * allocates, so a getter must run after refresh before either is used.
 */
import java.awt.Graphics;
import java.awt.Polygon;

public final class PolygonSprite extends ElementState {
    private FloatPoint[] vertices;

    /**
     * Ends up true only when there is a point list with at least two points and no point counts.
     */
    private boolean hasCurve;

    /**
     * Fineness from the sensor; it scales how many samples rebuildCurve takes.
     */
    private float curveLength;

    private int[] pointCounts;

    private boolean hasPoints;

    /**
     * 1 for a single sampled curve, 0 when nothing is drawn.
     */
    private int segmentCount;

    /**
     * The control points multiplied by unit; this is the same array as vertices when unit is 1.
     */
    private FloatPoint[] scaledVertices;

    private float[][] xSamples;

    private float[][] ySamples;

    /**
     * Screen coordinates, refilled from the samples on every paint and every hit test.
     */
    private int[][] xPoly;

    private int[][] yPoly;

    private int[] pointsPerSeg;

    private float width;

    private float height;

    /**
     * The bounds use negated y, so minY and maxY are measured with y pointing down.
     */
    private float minX;

    private float maxX;

    private float minY;

    private float maxY;

    /**
     * While this is true, the cached samples and bounds are reused whatever unit is passed.
     */
    private boolean valid;

    /**
     * Rebuilds if needed, then returns the height of the sampled bounds, which is 0 when there is
     * no curve.
     */
    public final float scaledHeight(float unit) {
        rebuildCurve(unit);
        return height;
    }

    public final float centerX(float unit) {
        rebuildCurve(unit);
        return (maxX + minX) / 2f;
    }

    public final float centerY(float unit) {
        rebuildCurve(unit);
        return (maxY + minY) / 2f;
    }

    public final float scaledWidth(float unit) {
        rebuildCurve(unit);
        return width;
    }

    /**
     * Tests each segment's polygon in turn and returns at the first one that holds the point; with
     * no segments the result is false. Y is subtracted from originY, so a larger sample y lands
     * higher on screen.
     */
    public final boolean containsPoint(int x, int y, Graphics g) {
        boolean inside = false;
        for (int s = 0; s < segmentCount; s++) {
            for (int i = 0; i < pointsPerSeg[s]; i++) {
                xPoly[s][i] = (int) (originX + xSamples[s][i] * scaleX);
                yPoly[s][i] = (int) (originY - ySamples[s][i] * scaleY);
            }
            inside = new Polygon(xPoly[s], yPoly[s], pointsPerSeg[s]).contains(x, y);
            if (inside) {
                return inside;
            }
        }
        return inside;
    }

    public final void paint(Graphics g) {
        // When filled, each polygon is filled and is outlined only if outlined is set and
        // strokeWidth is above 0. When unfilled, consecutive samples are joined by lines, leaving
        // the shape open.
        if (alpha < 0.5f) {
            for (int s = 0; s < segmentCount; s++) {
                g.setColor(fillColor);
                for (int i = 0; i < pointsPerSeg[s]; i++) {
                    xPoly[s][i] = (int) (originX + xSamples[s][i] * scaleX);
                    yPoly[s][i] = (int) (originY - ySamples[s][i] * scaleY);
                }
                if (filled) {
                    g.fillPolygon(xPoly[s], yPoly[s], pointsPerSeg[s]);
                    if (strokeWidth > 0f && outlined) {
                        g.setColor(strokeColor);
                        g.drawPolygon(xPoly[s], yPoly[s], pointsPerSeg[s]);
                    }
                }
                if (!filled) {
                    g.setColor(strokeColor);
                    if (strokeWidth > 0f) {
                        for (int i = 0; i < pointsPerSeg[s] - 1; i++) {
                            g.drawLine(xPoly[s][i], yPoly[s][i], xPoly[s][i + 1], yPoly[s][i + 1]);
                        }
                    }
                }
            }
        }
    }

    public final void refresh(boolean force) {
        super.refresh(force);
        valid = false;
        CompositeSensor sensor = (CompositeSensor) source.layerItem.getLayer();
        if (sensor == null) {
            setActive(false);
            return;
        }
        hasCurve = sensor.points.get() != null;
        // An empty point list counts as no curve.
        if (hasCurve) {
            vertices = sensor.points.get().label.toPoints2D();
            if (vertices.length == 0) {
                hasCurve = false;
            }
        }
        curveLength = sensor.fineness.getValue();
        hasPoints = sensor.types.getItems() != null;
        if (hasPoints) {
            pointCounts = sensor.types.toIntArray();
            if (pointCounts.length == 0) {
                hasPoints = false;
            }
        }
        // Point counts take precedence: if any are given, nothing is sampled and segmentCount is
        // 0. A curve also needs at least two control points.
        segmentCount = 1;
        if (hasPoints) {
            hasCurve = false;
            segmentCount = 0;
        }
        else if (!hasCurve || vertices.length < 2) {
            hasCurve = false;
            segmentCount = 0;
        }
    }

    public final void invalidate() {
        valid = false;
    }

    private void rebuildCurve(float unit) {
        if (!valid) {
            width = 0;
            height = 0;
            minX = 0;
            maxX = 0;
            minY = 0;
            maxY = 0;
            if (hasCurve) {
                // The points are scaled only when unit is not 1; otherwise vertices itself is
                // shared, not copied.
                if (unit != 1f) {
                    scaledVertices = new FloatPoint[vertices.length];
                    for (int i = 0; i < vertices.length; i++) {
                        scaledVertices[i] = new FloatPoint(vertices[i].x * unit, vertices[i].y * unit);
                    }
                }
                else {
                    scaledVertices = vertices;
                }
                xSamples = new float[segmentCount][];
                ySamples = new float[segmentCount][];
                xPoly = new int[segmentCount][];
                yPoly = new int[segmentCount][];
                pointsPerSeg = new int[segmentCount];
                int s = 0;
                if (!hasPoints) {
                    float step = 0.01f;
                    // Sample count is fineness times the larger of 50 and three per point.
                    // Fineness 0.5 with 4 points gives 25, so step is 1/25 and n becomes 25 + 1 +
                    // 2 = 28 slots. With fineness 0, n ends at 2: just the start and end points.
                    float model = curveLength * Math.max(50f, 3f * vertices.length);
                    int n = (int) model;
                    if (n > 0) {
                        step = 1f / (float) n;
                        n++;
                    }
                    n += 2;
                    xSamples[s] = new float[n];
                    ySamples[s] = new float[n];
                    xPoly[s] = new int[n];
                    yPoly[s] = new int[n];
                    pointsPerSeg[s] = n;
                    int idx = 0;
                    xSamples[s][idx] = scaledVertices[0].x;
                    ySamples[s][idx++] = scaledVertices[0].y;
                    int degree = vertices.length - 1;
                    float t = 0f;
                    // Sample the Bezier curve of the control points with Bernstein polynomials
                    while (idx < n - 1) {
                        float xPos = 0f;
                        float yPos = 0f;
                        float om = 1.0f - t;
                        for (int i = 0; i <= degree; i++) {
                            // coef is C(degree, i)·t^i·(1−t)^(degree−i). The first loop gives
                            // degree!/i! and the second divides by (degree−i)!: degree 3 with i 1
                            // gives 3·2/2 = 3.
                            float coef = 1f;
                            for (int k = degree; k > i; k--) {
                                coef *= k;
                            }
                            for (int k = degree - i; k > 1; k--) {
                                coef /= k;
                            }
                            for (int k = 1; k <= i; k++) {
                                coef *= t;
                            }
                            for (int k = 1; k <= degree - i; k++) {
                                coef *= om;
                            }
                            xPos += scaledVertices[i].x * coef;
                            yPos += scaledVertices[i].y * coef;
                        }
                        xSamples[s][idx] = xPos;
                        ySamples[s][idx] = yPos;
                        t += step;
                        idx++;
                    }
                    // The last slot is the end control point exactly, so float drift in t cannot
                    // move the endpoint.
                    xSamples[s][idx] = scaledVertices[degree].x;
                    ySamples[s][idx] = scaledVertices[degree].y;
                }
                // The bounds start from the first sample and then grow to cover every sample, with
                // y negated.
                minX = xSamples[0][0];
                maxX = minX;
                minY = -ySamples[0][0];
                maxY = minY;
                for (int seg = 0; seg < segmentCount; seg++) {
                    for (int i = 0; i < pointsPerSeg[seg]; i++) {
                        float value = xSamples[seg][i];
                        if (value < minX) {
                            minX = value;
                        }
                        if (value > maxX) {
                            maxX = value;
                        }
                        value = -ySamples[seg][i];
                        if (value < minY) {
                            minY = value;
                        }
                        if (value > maxY) {
                            maxY = value;
                        }
                    }
                }
            }
            // With no curve, width and height stay 0 and valid is still set, so the getters return
            // 0 until refresh or invalidate.
            width = maxX - minX;
            height = maxY - minY;
            valid = true;
        }
    }
}
