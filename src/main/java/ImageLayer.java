/*
 * Element with two flags for image layers. The ready flag has overridable accessors. The pending
 * flag is set by markPending, and consumePending reads and clears it in one call. getImage returns
 * null unless overridden.
 */
import java.awt.Image;

abstract public class ImageLayer extends Element {
    private boolean imageReady = false;
    private boolean pending = false;

    public final boolean consumePending() {
        boolean p = pending;
        pending = false;
        return p;
    }

    public Image getImage() {
        return null;
    }

    abstract public boolean hasAlpha();

    abstract public boolean hasColor();

    public boolean isImageReady() {
        return imageReady;
    }

    public final void markPending() {
        pending = true;
    }

    public void setImageReady(boolean imageReady) {
        this.imageReady = imageReady;
    }
}
