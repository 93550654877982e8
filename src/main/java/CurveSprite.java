/*
 * Draws an image sized from a ShapeSensor's hitShape. refresh multiplies the source size by each
 * of the two factors that is not -1, and the hit test and paint both need a non-zero size and an
 * image.
 */
import java.awt.Graphics;

public final class CurveSprite extends ElementState {
    private float[] scale;

    private float w = 0;

    private float h = 0;

    /**
     * When scaled is set, the stored height acts as a factor: h 2 with baseH 30 gives 60.
     */
    public final float scaledHeight(float baseH) {
        return scaled ? h * baseH : h;
    }

    public final float scaledWidth(float baseW) {
        return scaled ? w * baseW : w;
    }

    public final boolean containsPoint(int x, int y, Graphics g) {
        if (w != 0 && h != 0 && image != null) {
            return super.containsPoint(x, y, g);
        }
        return false;
    }

    public final void paint(Graphics g) {
        // Drawn only when alpha is below 0.5 or hasAlpha is set, and only when it has a
        // non-zero size and an image.
        if ((alpha < 0.5f || hasAlpha) && w != 0 && h != 0 && image != null) {
            g.drawImage(image, x, y, width, height, null);
        }
    }

    public final boolean isEditable() {
        return true;
    }

    public final void refresh(boolean force) {
        super.refresh(force);
        ShapeSensor sensor = (ShapeSensor) source.layerItem.getLayer();
        if (sensor == null) {
            setActive(false);
            return;
        }
        scale = sensor.hitShape.getCoords();
        // Without an image, w and h keep their earlier values, so a sprite that never had an image
        // stays 0 by 0 and is neither drawn nor hit.
        if (image != null) {
            w = sourceWidth;
            h = sourceHeight;
            // -1 leaves the source size unscaled
            if (scale[0] != -1f) {
                w *= scale[0];
            }
            if (scale[1] != -1f) {
                h *= scale[1];
            }
        }
    }
}
