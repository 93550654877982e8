/*
 * Single-image layer that copies the current image, its size and its colour and alpha flags from
 * an ImageDecoder when start() is called. While stop() is in effect it stashes them instead and
 * applies them on reset(). apply() must supply the decoder before start() runs.
 */
import java.awt.Image;

public class fw extends ImageLayer
{
    private Image displayImage;
    private int currentWidth;
    private int currentHeight;
    private boolean color;
    private boolean alpha;
    private Image pendingImage;
    private int pendingWidth;
    private int pendingHeight;
    private boolean pendingColor;
    private boolean pendingAlpha;
    private ImageDecoder frameSource;
    /**
     * Set by stop(). While it is set, each start() overwrites the pending fields, so only the
     * latest frame is kept for reset().
     */
    private boolean deferred;
    private boolean hasPending;
    private boolean hasFrame;

    public fw() {
        this.deferred = false;
        this.hasPending = false;
        this.hasFrame = false;
    }

    public final synchronized void start() {
        if (this.deferred) {
            this.hasPending = true;
            this.pendingImage = this.frameSource.getImage();
            this.pendingWidth = this.frameSource.getWidth();
            this.pendingHeight = this.frameSource.getHeight();
            this.pendingColor = this.frameSource.hasColor();
            this.pendingAlpha = this.frameSource.hasAlpha();
        }
        else {
            this.displayImage = this.frameSource.getImage();
            // markPending() runs only when the size changed, and the stored size is updated after
            // it.
            if (this.currentWidth != this.frameSource.getWidth() || this.currentHeight != this.frameSource.getHeight()) {
                this.markPending();
                this.currentWidth = this.frameSource.getWidth();
                this.currentHeight = this.frameSource.getHeight();
            }
            this.color = this.frameSource.hasColor();
            this.alpha = this.frameSource.hasAlpha();
            this.hasFrame = true;
            this.setImageReady(true);
        }
    }

    public final synchronized void stop() {
        this.deferred = true;
    }

    /**
     * Applies the stashed frame just as start() would, including markPending() on a size change,
     * then clears hasPending so a second reset() does nothing.
     */
    public final synchronized void reset() {
        this.deferred = false;
        if (this.hasPending) {
            this.displayImage = this.pendingImage;
            if (this.currentWidth != this.pendingWidth || this.currentHeight != this.pendingHeight) {
                this.markPending();
                this.currentWidth = this.pendingWidth;
                this.currentHeight = this.pendingHeight;
            }
            this.color = this.pendingColor;
            this.alpha = this.pendingAlpha;
            this.hasFrame = true;
            this.setImageReady(true);
            this.hasPending = false;
        }
    }

    @Override
    public final synchronized Image getImage() {
        // Each read uses up the image-ready mark set by start() or reset().
        if (this.hasFrame) {
            this.setImageReady(false);
            return this.displayImage;
        }
        return super.getImage();
    }

    @Override
    public final boolean hasAlpha() {
        return this.alpha;
    }

    @Override
    public final boolean hasColor() {
        return this.color;
    }

    @Override
    public final void apply(final Object o, final Object o2) {
        // Only the second argument is used; anything other than an ImageDecoder leaves the current
        // source in place.
        if (o2 instanceof ImageDecoder) {
            this.frameSource = (ImageDecoder)o2;
        }
    }
}
