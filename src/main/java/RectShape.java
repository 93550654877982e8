import java.awt.Graphics;

/**
 * Axis-aligned rectangle whose size comes from the sprite as width then height.
 */
public final class RectShape extends ElementState
   {
   private float[]      size;

   public final float getHeight(float scale)
      {
      return size[1]*scale;
      }

   public final float getWidth(float scale)
      {
      return size[0]*scale;
      }

   public final boolean contains(int x, int y, Graphics g)
      {
      return super.contains(x, y, g);
      }

   public final void paint(Graphics g)
      {
      if (alpha < 0.5f || dirty)
         {
         // An image takes the place of the fill, but the outline can still be drawn over it.
         if (image != null)
            g.drawImage(image, boundsX, boundsY, boundsWidth, boundsHeight, null);
         else if (filled)
            {
            g.setColor(fillColor);
            g.fillRect(boundsX, boundsY, boundsWidth, boundsHeight);
            }
         if (strokeWidth > 0 && (!filled || outlined))
            {
            g.setColor(strokeColor);
            g.drawRect(boundsX, boundsY, boundsWidth, boundsHeight);
            }
         }
      }

   public final void load(boolean init)
      {
      super.load(init);
      ShapeSprite sprite = (ShapeSprite)owner.binding.get();
      if (sprite == null)
         setReady(false);
      else
         size = sprite.hitShape.getValues();
      }
   }
