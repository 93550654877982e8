import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A plain placeholder for the logo shown while the applet starts: the logo's art is not in the
 * repository.
 */
public class SplashLoader {
    /**
     * The logo is ready at once, so wait changes nothing.
     */
    public static Image loadSplash(boolean wait) {
        // Every pixel is painted, so the image is opaque despite its alpha channel.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.gray);
        // drawRect covers width + 1 pixels, so 63 keeps the right and bottom edges inside the
        // 64-pixel image.
        g.drawRect(0, 0, 63, 63);
        g.dispose();
        return image;
    }
}
