/*
 * refresh reads colors, coordinates, the colorIndex and coordIndex lists and the colorPerVertex
 * flag from the MeterSprite layer behind source. It checks the polygon index list, replaces a
 * malformed one with a plain sequence, and decides whether and how colors map to polygons. The
 * size and center getters call computeBounds, which splits the index list into per-polygon scaled
 * vertex arrays and flags a single axis-aligned rectangle. paint and containsPoint then project
 * those arrays into the shared screenX and screenY buffers, so they rely on a getter having run
 * after refresh.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Renders one or more polygons from a shared point list; an index list with -1 separators picks
 * each polygon's vertices. Bounds and scaled coordinates are cached until invalidate or refresh clears
 * valid.
 */
public final class PolygonShape extends ElementState
   {
   private Color[]       colors;
   private boolean       hasColors;

   private FloatPoint[]  points;
   private boolean       hasPoints;

   private FloatPoint[]  altPoints;
   private boolean       hasAltPoints;

   private int[]         colorIndices;
   private boolean       useVertexColors;
   private boolean       perEdgeColors;
   private int[]         polygonIndices;
   private int[]         separators;

   /**
    * Number of polygons the index list yields after validation; zero when there are fewer than
    * three points and no index list, or when the fallback has no points.
    */
   private int           polygonCount;
   /**
    * colorMapped selects colors over fillColor; colorIndexed means entries are looked up through
    * colorIndices rather than by position.
    */
   private boolean       colorMapped;
   private boolean       colorIndexed;

   private boolean       valid;
   private float         minX;
   private float         maxX;
   private float         minY;
   private float         maxY;

   private FloatPoint[]  scaledPoints;
   private float[][]     scaledX;
   private float[][]     scaledY;
   /**
    * Per-polygon integer buffers, reused and overwritten by every paint and containsPoint call.
    */
   private int[][]       screenX;
   private int[][]       screenY;
   private int[]         vertexCounts;

   private float         width;
   private float         height;

   /**
    * Set by computeBounds for a single polygon whose edges are all axis-aligned; paint then draws
    * the image, if any, over the element box.
    */
   private boolean       rectangular;

   public final float scaledHeight(float scale)
      {
      computeBounds(scale);
      return height;
      }

   public final float centerX(float scale)
      {
      computeBounds(scale);
      return scale*(maxX + minX)/2;
      }

   public final float centerY(float scale)
      {
      computeBounds(scale);
      return scale*(maxY + minY)/2;
      }

   public final float scaledWidth(float scale)
      {
      computeBounds(scale);
      return width;
      }

   /**
    * Projects each polygon to screen coordinates with the current origin and scale and returns
    * true at the first polygon that contains the point. It reads the arrays computeBounds built,
    * so a getter must have run first.
    */
   public final boolean containsPoint(int x, int y, Graphics g)
      {
      boolean condition = false;
      for (int i = 0; i < polygonCount; i++)
         {
         for (int j = 0; j < vertexCounts[i]; j++)
            {
            screenX[i][j] = (int)(originX + scaledX[i][j]*scaleX);
            screenY[i][j] = (int)(originY - scaledY[i][j]*scaleY);
            }
         Polygon polygon = new Polygon(screenX[i], screenY[i], vertexCounts[i]);
         condition = polygon.contains(x, y);
         if (condition)
            return condition;
         }
      return condition;
      }

   public final void paint(Graphics g)
      {
      // Nothing is drawn unless alpha is below 0.5 or hasAlpha is set.
      if (alpha < 0.5f || hasAlpha)
         {
         if (!useVertexColors)
            {
            for (int i = 0; i < polygonCount; i++)
               {
               // One color per polygon: colors[i] by position, or colors[colorIndices[i]] when
               // indexed.
               if (colorMapped)
                  {
                  if (colorIndexed)
                     g.setColor(colors[colorIndices[i]]);
                  else
                     g.setColor(colors[i]);
                  }
               else
                  g.setColor(fillColor);
               for (int j = 0; j < vertexCounts[i]; j++)
                  {
                  screenX[i][j] = (int)(originX + scaledX[i][j]*scaleX);
                  screenY[i][j] = (int)(originY - scaledY[i][j]*scaleY);
                  }
               // For a rectangle with an image, the image is drawn in the superclass box instead
               // of filling the polygon.
               if (rectangular && image != null)
                  g.drawImage(image, super.x, super.y, super.width, super.height, null);
               else if (filled)
                  g.fillPolygon(screenX[i], screenY[i], vertexCounts[i]);
               if (strokeWidth > 0 && (!filled || outlined))
                  {
                  // Stroke color is applied when outlined, unless the polygon is color-mapped and
                  // unfilled, in which case the outline keeps its mapped color.
                  if (outlined && (!colorMapped || filled))
                     g.setColor(strokeColor);
                  g.drawPolygon(screenX[i], screenY[i], vertexCounts[i]);
                  }
               }
            }
         else
            {
            // j walks the flat index list, skipping the -1 separator after each polygon
            int j = 0;
            for (int i = 0; i < polygonCount; i++)
               {
               // In vertex-color mode each polygon still gets one color, taken from the entry at
               // its first index position.
               if (colorMapped)
                  {
                  if (colorIndexed)
                     g.setColor(colors[colorIndices[j]]);
                  else
                     g.setColor(colors[polygonIndices[j]]);
                  // Advances to the next polygon's first index: with 0 1 2 -1 2 3 4, j goes from 0
                  // to 4.
                  j += (vertexCounts[i]) + 1;
                  }
               else
                  g.setColor(fillColor);
               for (int k = 0; k < vertexCounts[i]; k++)
                  {
                  screenX[i][k] = (int)(originX + scaledX[i][k]*scaleX);
                  screenY[i][k] = (int)(originY - scaledY[i][k]*scaleY);
                  }
               if (rectangular && image != null)
                  g.drawImage(image, super.x, super.y, super.width, super.height, null);
               else if (filled)
                  g.fillPolygon(screenX[i], screenY[i], vertexCounts[i]);
               if (strokeWidth > 0 && (!filled || outlined))
                  {
                  if (outlined && (!colorMapped || filled))
                     g.setColor(strokeColor);
                  g.drawPolygon(screenX[i], screenY[i], vertexCounts[i]);
                  }
               }
            }
         }
      }

   public final void refresh(boolean init)
      {
      super.refresh(init);
      valid = false;
      MeterSprite sprite = (MeterSprite)source.layerItem.getLayer();
      if (sprite == null)
         setActive(false);
      else
         {
         hasColors = sprite.color.get() != null;
         if (hasColors)
            colors = sprite.color.get().label.toAwtColors();
         hasPoints = sprite.coord.get() != null;
         if (hasPoints)
            points = sprite.coord.get().label.toPoints2D();
         else
            points = new FloatPoint[0];
         hasAltPoints = sprite.texCoord.get() != null;
         if (hasAltPoints)
            altPoints = sprite.texCoord.get().label.toPoints2D();

         colorIndices = sprite.colorIndex.toIntArray();
         // colorPerVertex decides which color check runs below and which branch paint takes.
         useVertexColors = sprite.colorPerVertex.isEnabled();
         perEdgeColors = sprite.convex.isEnabled();
         polygonIndices = sprite.coordIndex.toIntArray();
         separators = sprite.texCoordIndex.toIntArray();
         boolean invalid = false;
         polygonCount = 0;
         // An empty list with at least three points means one polygon through every point in
         // order; an empty list with fewer points leaves polygonCount at zero.
         if (polygonIndices.length == 0 && points.length >= 3)
            {
            polygonCount++;
            polygonIndices = new int[points.length];
            for (int i = 0; i < polygonIndices.length; i++)
               polygonIndices[i] = i;
            }
         else
            {
            // count polygons separated by -1; each needs at least 3 vertices
            int count = 0;
            // Example: 0 1 2 -1 2 3 4 yields two polygons; 0 1 -1 2 3 4 is invalid because its
            // first run has two vertices; a trailing -1 after a complete run is accepted.
            for (int i = 0; i < polygonIndices.length && !invalid; i++)
               {
               if (polygonIndices[i] != -1)
                  {
                  // Any index beyond the last point, or negative other than the -1 separator,
                  // marks the list invalid.
                  if (polygonIndices[i] > points.length - 1 || polygonIndices[i] < -1)
                     invalid = true;
                  else
                     {
                     count++;
                     if (i == polygonIndices.length - 1)
                        {
                        if (count >= 3)
                           polygonCount++;
                        else
                           invalid = true;
                        }
                     }
                  }
               else
                  {
                  if (count >= 3)
                     {
                     polygonCount++;
                     count = 0;
                     }
                  else
                     invalid = true;
                  }
               }
            }
         // An invalid list falls back to one polygon through every point in order, if there are any.
         if (invalid)
            {
            // With one or two points the fallback still produces a single polygon, of fewer than
            // three vertices.
            polygonCount = points.length > 0 ? 1 : 0;
            polygonIndices = new int[points.length];
            for (int i = 0; i < polygonIndices.length; i++)
               polygonIndices[i] = i;
            }

         colorMapped = false;
         colorIndexed = false;
         // Per-polygon colors: without colorIndex there must be at least polygonCount colors; with
         // it, colorIndex needs an entry per polygon and every entry within colors. Any failure
         // leaves fillColor.
         if (!useVertexColors)
            {
            if (hasColors)
               {
               if (colorIndices.length == 0)
                  {
                  if (polygonCount <= colors.length)
                     colorMapped = true;
                  }
               else
                  {
                  if (polygonCount <= colorIndices.length)
                     {
                     colorMapped = true;
                     colorIndexed = true;
                     for (int i = 0; i < colorIndices.length; i++)
                        {
                        if (colorIndices[i] > colors.length - 1 || colorIndices[i] < 0)
                           {
                           colorMapped = false;
                           colorIndexed = false;
                           break;
                           }
                        }
                     }
                  }
               }
            }
         else
            {
            if (hasColors)
               {
               if (colorIndices.length == 0)
                  {
                  // Without colorIndex the colors must match the points used one to one: the
                  // highest index plus one must equal colors.length, so a highest index of 4 needs
                  // exactly 5 colors.
                  int max = 0;
                  for (int i = 0; i < polygonIndices.length; i++)
                     if (polygonIndices[i] > max)
                        max = polygonIndices[i];
                  if (max + 1 == colors.length)
                     colorMapped = true;
                  }
               else
                  {
                  // colorIndex must cover every position of the index list, hold -1 exactly where
                  // the index list does, stay within colors, and, below, reach the last color; the
                  // alignment loop checks every position except the last.
                  if (polygonIndices.length <= colorIndices.length)
                     {
                     colorMapped = true;
                     colorIndexed = true;
                     for (int i = 0; i < polygonIndices.length - 1; i++)
                        {
                        if ((colorIndices[i] == -1 && polygonIndices[i] != -1) ||
                           (colorIndices[i] != -1 && polygonIndices[i] == -1) ||
                           colorIndices[i] > colors.length - 1 || colorIndices[i] < -1)
                           {
                           colorMapped = false;
                           colorIndexed = false;
                           break;
                           }
                        }
                     if (colorMapped)
                        {
                        int max = 0;
                        for (int i = 0; i < colorIndices.length; i++)
                           if (colorIndices[i] > max)
                              max = colorIndices[i];
                        if (max + 1 != colors.length)
                           {
                           colorMapped = false;
                           colorIndexed = false;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

   public final void invalidate()
      {
      valid = false;
      }

   /**
    * Rebuilds bounds and per-polygon scaled vertex arrays only when valid is false, so a new scale
    * has no effect until invalidate or refresh. Y is negated to give screen orientation, so minY and maxY
    * are in flipped space.
    */
   private final void computeBounds(float scale)
      {
      if (!valid)
         {
         width = 0;
         height = 0;
         minX = 0;
         maxX = 0;
         minY = 0;
         maxY = 0;
         rectangular = false;
         // Bounds cover every point, including points no polygon references.
         if (hasPoints && polygonCount > 0)
            {
            minX = points[0].x;
            maxX = minX;
            minY = -points[0].y;
            maxY = minY;
            for (int i = 1; i < points.length; i++)
               {
               float x = points[i].x;
               if (x < minX)
                  minX = x;
               if (x > maxX)
                  maxX = x;
               float ny = -points[i].y;
               if (ny < minY)
                  minY = ny;
               if (ny > maxY)
                  maxY = ny;
               }
            scaledPoints = new FloatPoint[points.length];
            for (int i = 0; i < points.length; i++)
               scaledPoints[i] = new FloatPoint(points[i].x*scale, points[i].y*scale);
            scaledX = new float[polygonCount][];
            scaledY = new float[polygonCount][];
            screenX = new int[polygonCount][];
            screenY = new int[polygonCount][];
            vertexCounts = new int[polygonCount];
            // split the index list into polygons at the -1 separators
            int k = 0, l = 0;
            for (int i = 0; i < polygonIndices.length; i++)
               {
               // A polygon ends at a -1 or at the final entry, and a final non-separator entry is
               // counted into that polygon. Example: 0 1 2 -1 2 3 4 gives runs at positions 0-2
               // and 4-6, each of three vertices.
               if (i == polygonIndices.length - 1 || polygonIndices[i] == -1)
                  {
                  int len = i - k;
                  if (i == polygonIndices.length - 1 && polygonIndices[i] != -1)
                     len++;
                  scaledX[l] = new float[len];
                  scaledY[l] = new float[len];
                  screenX[l] = new int[len];
                  screenY[l] = new int[len];
                  vertexCounts[l] = len;
                  for (int j = k, m = 0; len > 0; j++, len--, m++)
                     {
                     scaledX[l][m] = scaledPoints[polygonIndices[j]].x;
                     scaledY[l][m] = scaledPoints[polygonIndices[j]].y;
                     }
                  // Steps past the separator so k lands on the next polygon's first index.
                  if (polygonIndices[i] == -1)
                     i += 1;
                  k = i;
                  l++;
                  }
               }
            if (polygonCount == 1)
               {
               // Only a single polygon with four vertices, or five whose last repeats the first,
               // is tested for rectangularity.
               if (scaledX[0].length == 4 || (scaledX[0].length == 5 && scaledX[0][0] == scaledX[0][4] && scaledY[0][0] == scaledY[0][4]))
                  {
                  // Pass 0 checks a rectangle whose first edge is vertical; pass 1 swaps x and y
                  // for one whose first edge is horizontal. Example: (0,0),(0,2),(3,2),(3,0)
                  // passes on the first pass.
                  for (int i = 0; i < 2 && !rectangular; i++)
                     {
                     float[] arrayX = i == 0 ? scaledX[0] : scaledY[0];
                     float[] arrayY = i == 0 ? scaledY[0] : scaledX[0];
                     if (arrayX[0] == arrayX[1] && arrayY[1] == arrayY[2] && arrayX[2] == arrayX[3] && arrayY[3] == arrayY[0])
                        rectangular = true;
                     }
                  }
               }
            }
         // Extents are scaled here while minX through maxY stay unscaled, which is why the center
         // getters multiply by scale themselves.
         width = (maxX - minX)*scale;
         height = (maxY - minY)*scale;
         valid = true;
         }
      }
   }
