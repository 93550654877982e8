/*
 * Paints the component's full width by height. It fills the area with the background colour when
 * there is no image or fillBackground is set, then draws any image stretched over that area, with
 * render-quality hinting that is restored afterwards.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class BackgroundPainter extends ImageComponent 
{
	public final void paint(Graphics g)
	{
        Graphics2D g2d = (Graphics2D)g;

        Object value = g2d.getRenderingHint(java.awt.RenderingHints.KEY_RENDERING);

        g2d.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);

		if ((image == null) || fillBackground)
		{
			g.setColor(background);

			g.fillRect(0, 0, width, height);
		}

        if (image != null)
        {
            g.drawImage(image, 0, 0, width, height, null);
        }

        // restore previous state of graphics
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_RENDERING, value);
	}

}
