import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Paints a Background2D behind the scene: its colour, and its image stretched over the area.
 */
public abstract class ImageComponent extends LayoutComponent {
    public Image image;
    /**
     * Stays black until attach takes the node's colour.
     */
    public Color background = Color.black;
    // the image has transparent parts, so the colour is painted under it
    public boolean fillBackground;
    public int width;
    public int height;
    private SceneNode node;
    private final float[] rgb = new float[3];
    private boolean redraw;

    public ImageComponent() {
        super(false);
    }

    public abstract void paint(Graphics g);

    public void resize(int w, int h) {
        width = w;
        height = h;
    }

    public void attach(SceneNode node) {
        this.node = node;
        // -1 lies outside 0 to 1, so the first check always takes the node's colour.
        rgb[0] = -1;
        // Called for its side effects; the result is ignored.
        isDirty();
    }

    /**
     * Takes over the node's colour and image; true when either changed, or a redraw was asked.
     */
    public boolean isDirty() {
        boolean changed = redraw;
        // A redraw request counts once: every call clears it.
        redraw = false;
        // Needs attach to have run, as node is read without a check.
        float[] color = node.secondPort.getRgb();
        if (color[0] != rgb[0] || color[1] != rgb[1] || color[2] != rgb[2]) {
            // Copied, not kept, since the node's array is written in place.
            System.arraycopy(color, 0, rgb, 0, 3);
            background = node.secondPort.getColor();
            changed = true;
        }
        node.reloadValue(false);
        Image current = null;
        if (node.getValue() instanceof ImageLayer) {
            ImageLayer loader = (ImageLayer) node.getValue();
            current = loader.getImage();
            fillBackground = loader.hasAlpha();
        }
        // Compares references: only a different Image object counts as a change.
        if (current != image) {
            image = current;
            changed = true;
        }
        return changed;
    }

    /**
     * True when the image source has a new picture (a moving background).
     */
    public boolean needsUpdate() {
        return node.getValue() instanceof ImageLayer && ((ImageLayer) node.getValue()).consumePending();
    }

    public void setRedraw(boolean redraw) {
        this.redraw = redraw;
    }
}
