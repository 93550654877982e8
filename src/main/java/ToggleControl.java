/**
 * The sound control of a Sound2D: switches the media channel the tracker found on, and off when
 * the node leaves the scene.
 */
public final class ToggleControl extends SourceTracker {

    public ToggleControl(FrameItem source) {
        super(source);
    }

    public final void update() {
        // Nothing happens until the tracker has found a channel.
        if (current != null) {
            ((MediaChannel) current).setDriverEnabled(true);
        }
    }

    public final void release() {
        if (current != null) {
            ((MediaChannel) current).setDriverEnabled(false);
        }
    }
}
