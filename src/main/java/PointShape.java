/*
 * Plots a list of 2D points as single pixels. refresh pulls colors and coordinates from the
 * PairSprite layer behind source and clears the cache. The size and center getters run
 * computeBounds, which rebuilds bounds and scaledPoints only while valid is false. paint reads
 * scaledPoints, so a getter must have run since refresh for paint to see current points.
 */
import java.awt.Color;
import java.awt.Graphics;

public final class PointShape extends ElementState
   {
   private Color[]       colors;
   private boolean       hasColors;

   private FloatPoint[]  points;
   private boolean       hasPoints;

   /**
    * True only when a color exists for every point; otherwise every pixel takes fillColor.
    * Example: 3 colors for 5 points gives false.
    */
   private boolean       colorPerPoint;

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
      // Bounds are kept unscaled, so the midpoint is scaled here: minX -2, maxX 4, scale 2 gives
      // 2.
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
      if (alpha < 0.5f)
         {
         g.setColor(fillColor);
         for (int i = 0; i < points.length; i++)
            {
            if (colorPerPoint)
               g.setColor(colors[i]);
            // Y is subtracted because scaled points keep their original sign while screen y grows
            // downward.
            g.fillRect((int)(originX + scaledPoints[i].x*scaleX), (int)(originY - scaledPoints[i].y*scaleY), 1, 1);
            }
         }
      }

   public final void refresh(boolean init)
      {
      super.refresh(init);
      valid = false;
      PairSprite sprite = (PairSprite)source.layerItem.getLayer();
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
         colorPerPoint = false;
         if (hasColors && colors.length >= points.length)
            colorPerPoint = true;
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
         width = 0;
         height = 0;
         minX = 0;
         maxX = 0;
         minY = 0;
         maxY = 0;
         // With no points all bounds stay zero, so width, height and both centers are zero, and
         // scaledPoints is left as it was.
         if (hasPoints && points.length > 0)
            {
            minX = points[0].x;
            maxX = minX;
            // Y is negated so minY and maxY describe the flipped, screen-oriented extent.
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
