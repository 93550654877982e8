import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The control panel's button images, drawn in code: play, pause, stop, sound on and sound off,
 * each as four images (normal, pressed, hover, disabled), so 20 in all.
 */
public class ImageResources {
    /**
     * Indexed by i % 4: normal, pressed, hover, disabled.
     */
    private static final Color[] stateColors = {Color.darkGray, Color.black, new Color(48, 189, 239), Color.lightGray};

    /**
     * The icons are drawn on a 16 unit grid scaled to size; there are no image files, so prefix
     * and portrait select nothing.
     */
    public static Image[] loadImages(String prefix, boolean portrait, int size) {
        // Index is icon * 4 + state; 9 is stop, pressed.
        Image[] images = new Image[20];
        for (int i = 0; i < images.length; i++) {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            // Size 32 gives a factor of 2, so a unit is two pixels.
            g.scale(size / 16.0, size / 16.0);
            // A pressed button shows its icon one unit down and right.
            if (i % 4 == 1)
                g.translate(1, 1);
            g.setColor(stateColors[i % 4]);
            // i / 4 picks the icon: 0 play, 1 pause, 2 stop, 3 sound on, 4 sound off.
            switch (i / 4) {
                case 0:
                    g.fillPolygon(new int[] {4, 13, 4}, new int[] {2, 8, 14}, 3);
                    break;
                case 1:
                    g.fillRect(4, 3, 3, 10);
                    g.fillRect(9, 3, 3, 10);
                    break;
                case 2:
                    g.fillRect(4, 4, 8, 8);
                    break;
                default:
                    g.fillPolygon(new int[] {1, 4, 8, 8, 4, 1}, new int[] {6, 6, 2, 14, 10, 10}, 6);
                    // Sound on gets arcs; sound off gets a cross.
                    if (i / 4 == 3) {
                        g.drawArc(6, 5, 4, 6, -60, 120);
                        g.drawArc(6, 2, 8, 12, -60, 120);
                    } else {
                        g.drawLine(10, 5, 14, 11);
                        g.drawLine(10, 11, 14, 5);
                    }
            }
            // Frees the drawing context; the image keeps what was drawn.
            g.dispose();
            images[i] = image;
        }
        return images;
    }
}
