/*
 * refresh reads colors from timerC, points from timerD, the index list from stateG, the mode flag
 * from stateF and color indices from stateE on the TwinMeterSprite layer behind source. It then
 * validates the index list and chooses a color mode. The size and center getters rebuild bounds
 * and scaledPoints through computeBounds. paint walks the index list, drawing one segment per
 * consecutive pair with either one color per polyline or, in indexed style, a color per vertex. It
 * reads scaledPoints, so a getter must have run after refresh.
 */
import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws polylines through a shared point list; -1 in the index list separates lines. Bounds and
 * scaled points are cached until invalidate or refresh.
 */
public final class PolylineShape extends ElementState
   {
   private Color[]       colors;
   private boolean       hasColors;

   private FloatPoint[]  points;
   private boolean       hasPoints;

   /**
    * Point indices with -1 separators; replaced by a plain 0..n-1 sequence when empty with two or
    * more points, or when malformed.
    */
   private int[]         indices;
   /**
    * From stateF; true switches paint and the color check to a color per vertex instead of per
    * polyline.
    */
   private boolean       indexedStyle;
   private int[]         colorIndices;
   /**
    * Number of polylines after validation; the invalid fallback forces it to one.
    */
   private int           segmentCount;
   private boolean       useColors;
   /**
    * Set together with useColors when colors are looked up through stateE rather than by position.
    */
   private boolean       colorIndexed;

   private boolean       valid;
   private float         minX;
   private float         maxX;
   private float         minY;
   private float         maxY;

   private FloatPoint[]  scaledPoints;

   private float         width;
   private float         height;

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

   public final void paint(Graphics g)
      {
      // Lines are drawn only with a positive stroke width and alpha below 0.5.
      if (strokeWidth > 0 && alpha < 0.5f)
         {
         if (!indexedStyle)
            {
            g.setColor(strokeColor);
            int k = 0;
            // Each polyline takes its own color, then the inner loop draws consecutive pairs from
            // the shared cursor k until the next entry is -1. Example: with 0 1 2 -1 3 4, polyline
            // 0 draws 0-1 and 1-2, k jumps from 2 to 4, and polyline 1 draws 3-4.
            for (int i = 0; i < segmentCount; i++)
               {
               if (useColors)
                  {
                  if (colorIndexed)
                     g.setColor(colors[colorIndices[i]]);
                  else
                     g.setColor(colors[i]);
                  }
               while (k < indices.length - 1)
                  {
                  int j = indices[k++];
                  int t = indices[k];
                  g.drawLine((int)(originX + scaledPoints[j].x*scaleX), (int)(originY - scaledPoints[j].y*scaleY), (int)(originX + scaledPoints[t].x*scaleX), (int)(originY - scaledPoints[t].y*scaleY));
                  if (k < indices.length - 1 && indices[k + 1] == -1)
                     {
                     // Skips the end point and the separator so k sits on the next polyline's
                     // first index.
                     k += 2;
                     break;
                     }
                  }
               }
            }
         else
            {
            g.setColor(strokeColor);
            int k = 0;
            // Per-vertex mode ignores segmentCount and walks the whole list, taking each segment's
            // end colors from the same positions in colorIndices or, when unindexed, straight from
            // the point indices.
            while (k < indices.length - 1)
               {
               int j = indices[k];
               int t = indices[k + 1];
               int x1 = (int)(originX + scaledPoints[j].x*scaleX);
               int y1 = (int)(originY - scaledPoints[j].y*scaleY);
               int x2 = (int)(originX + scaledPoints[t].x*scaleX);
               int y2 = (int)(originY - scaledPoints[t].y*scaleY);
               if (useColors)
                  {
                  Color c1 = null;
                  Color c2 = null;
                  if (colorIndexed)
                     {
                     c1 = colors[colorIndices[k]];
                     c2 = colors[colorIndices[k + 1]];
                     }
                  else
                     {
                     c1 = colors[indices[k]];
                     c2 = colors[indices[k + 1]];
                     }
                  g.setColor(c1);
                  if (c1.equals(c2))
                     g.drawLine(x1, y1, x2, y2);
                  else
                     {
                     // two colours: draw each half of the segment in its end's colour
                     int midX = (int)(originX + (scaledPoints[t].x + scaledPoints[j].x)*scaleX/2);
                     int midY = (int)(originY - (scaledPoints[t].y + scaledPoints[j].y)*scaleY/2);
                     g.drawLine(x1, y1, midX, midY);
                     g.setColor(c2);
                     g.drawLine(midX, midY, x2, y2);
                     }
                  }
               else
                  g.drawLine(x1, y1, x2, y2);
               // Advances one position and, if the entry after it is -1, skips the end point and
               // the separator so the next pair never spans a separator. Example: 0 1 2 -1 3 4
               // draws 0-1, 1-2, then 3-4.
               if (++k < indices.length - 1 && indices[k + 1] == -1)
                  k += 2;
               }
            }
         }
      }

   public final void refresh(boolean init)
      {
      super.refresh(init);
      valid = false;
      TwinMeterSprite sprite = (TwinMeterSprite)source.layerItem.getLayer();
      if (sprite == null)
         setActive(false);
      else
         {
         hasColors = sprite.timerC.get() != null;
         if (hasColors)
            colors = sprite.timerC.get().label.toAwtColors();
         hasPoints = sprite.timerD.get() != null;
         if (hasPoints)
            points = sprite.timerD.get().label.toPoints2D();
         else
            points = new FloatPoint[0];
         indices = sprite.stateG.toIntArray();
         indexedStyle = sprite.stateF.isEnabled();
         colorIndices = sprite.stateE.toIntArray();
         boolean invalid = false;
         segmentCount = 0;
         // An empty list with at least two points means one polyline through every point in order;
         // with fewer points segmentCount stays zero.
         if (indices.length == 0 && points.length >= 2)
            {
            segmentCount++;
            indices = new int[points.length];
            for (int i = 0; i < indices.length; i++)
               indices[i] = i;
            }
         else
            {
            // count lines separated by -1; each needs at least 2 points
            int count = 0;
            // Example: 0 1 -1 2 3 yields two polylines; 0 -1 1 2 is invalid because its first run
            // has one point; any index beyond the last point or below -1 is invalid.
            for (int i = 0; i < indices.length && !invalid; i++)
               {
               if (indices[i] != -1)
                  {
                  if (indices[i] > points.length - 1 || indices[i] < -1)
                     invalid = true;
                  else
                     {
                     count++;
                     if (i == indices.length - 1)
                        {
                        if (count >= 2)
                           segmentCount++;
                        else
                           invalid = true;
                        }
                     }
                  }
               else
                  {
                  if (count >= 2)
                     {
                     segmentCount++;
                     count = 0;
                     }
                  else
                     invalid = true;
                  }
               }
            }
         if (invalid)
            {
            // segmentCount is one even with no points; the index list is then empty, so paint
            // draws no line.
            segmentCount = 1;
            indices = new int[points.length];
            for (int i = 0; i < indices.length; i++)
               indices[i] = i;
            }

         useColors = false;
         colorIndexed = false;
         if (!indexedStyle)
            {
            // Per-polyline colors: without stateE there must be at least segmentCount colors; with
            // it, an entry per polyline, each within colors. Otherwise strokeColor is used.
            if (hasColors)
               {
               if (colorIndices.length == 0)
                  {
                  if (segmentCount <= colors.length)
                     useColors = true;
                  }
               else
                  {
                  if (segmentCount <= colorIndices.length)
                     {
                     useColors = true;
                     colorIndexed = true;
                     for (int i = 0; i < colorIndices.length; i++)
                        {
                        if (colorIndices[i] > colors.length - 1 || colorIndices[i] < 0)
                           {
                           useColors = false;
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
                  // Without stateE the colors must match point indices one to one: the highest
                  // index plus one must equal colors.length.
                  int max = 0;
                  for (int i = 0; i < indices.length; i++)
                     if (indices[i] > max)
                        max = indices[i];
                  if (max + 1 == colors.length)
                     useColors = true;
                  }
               else
                  {
                  // stateE must cover every index position, hold -1 exactly where the index list
                  // does, and stay within colors, and its highest entry plus one must equal
                  // colors.length.
                  if (indices.length <= colorIndices.length)
                     {
                     useColors = true;
                     colorIndexed = true;
                     for (int i = 0; i < indices.length; i++)
                        {
                        if ((colorIndices[i] == -1 && indices[i] != -1) ||
                           (colorIndices[i] != -1 && indices[i] == -1) ||
                           colorIndices[i] > colors.length - 1 || colorIndices[i] < -1)
                           {
                           useColors = false;
                           colorIndexed = false;
                           break;
                           }
                        }
                     if (useColors)
                        {
                        int max = 0;
                        for (int i = 0; i < colorIndices.length; i++)
                           if (colorIndices[i] > max)
                              max = colorIndices[i];
                        if (max + 1 != colors.length)
                           {
                           useColors = false;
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

   private final void computeBounds(float scale)
      {
      if (!valid)
         {
         height = 0;
         width = 0;
         minX = 0;
         maxX = 0;
         minY = 0;
         maxY = 0;
         // Bounds span every point, referenced or not. Y is negated for screen orientation, and
         // only width and height are scaled, at the scale passed when the cache is rebuilt.
         if (hasPoints && points.length > 0)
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
            }
         width = (maxX - minX)*scale;
         height = (maxY - minY)*scale;
         valid = true;
         }
      }
   }
