import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The logo shown while the applet starts, drawn in code.
 */
public class SplashLoader {
    /**
     * The logo is ready at once, so wait changes nothing.
     */
    public static Image loadSplash(boolean wait) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(48, 189, 239));
        g.fillOval(0, 0, 64, 64);
        g.setColor(Color.white);
        g.fillPolygon(new int[] {22, 48, 22}, new int[] {16, 32, 48}, 3);
        g.dispose();
        return image;
    }
}
