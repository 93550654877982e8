/*
 * Draws an axis-aligned rectangle in the superclass box, with an image if one is set, otherwise a
 * fill when filled, plus an outline. refresh takes size from the ShapeSprite hitShape coordinates,
 * which the size getters scale: a size of 4 by 3 at scale 2 gives 8 by 6.
 */
import java.awt.Graphics;

public final class RectShape extends ElementState
   {
   private float[]      size;

   public final float scaledHeight(float scale)
      {
      return size[1]*scale;
      }

   public final float scaledWidth(float scale)
      {
      return size[0]*scale;
      }

   public final boolean containsPoint(int x, int y, Graphics g)
      {
      return super.containsPoint(x, y, g);
      }

   public final void paint(Graphics g)
      {
      if (alpha < 0.5f || hasAlpha)
         {
         if (image != null)
            g.drawImage(image, x, y, width, height, null);
         else if (filled)
            {
            g.setColor(fillColor);
            g.fillRect(x, y, width, height);
            }
         if (strokeWidth > 0 && (!filled || outlined))
            {
            g.setColor(strokeColor);
            g.drawRect(x, y, width, height);
            }
         }
      }

   public final void refresh(boolean init)
      {
      super.refresh(init);
      ShapeSprite sprite = (ShapeSprite)source.layerItem.getLayer();
      if (sprite == null)
         setActive(false);
      else
         size = sprite.hitShape.getCoords();
      }
   }
