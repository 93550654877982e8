import java.awt.Graphics;

/**
 * Fills with the background when there is no image or the layer is fillBackground, then stretches the
 * image over the area.
 */
public final class FillLayer extends ImageComponent {
    public final void paint(Graphics g) {
        if (image == null || fillBackground) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
        if (image != null) {
            g.drawImage(image, 0, 0, width, height, null);
        }
    }
}
