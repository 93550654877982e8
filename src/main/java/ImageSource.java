/**
 * A composite element holding texture pixel data and two wrap toggles that both start enabled.
 * ElementState.refresh tints its image and reads repeatS as loop and repeatT as clamp.
 */
public final class ImageSource extends CompositeBase {
    public final ImageDataNode imageHolder;
    public final ToggleNode repeatS;
    public final ToggleNode repeatT;

    public ImageSource() {
        imageHolder = new ImageDataNode(this, 0, 0, 0, null);
        repeatS = new ToggleNode(this, 1, -1, -1, null, true);
        repeatT = new ToggleNode(this, 2, -1, -1, null, true);
    }
    
    /**
     * Any event from a member marks the listener's texture as changed.
     */
    public final boolean handleEvent(int command, Component2 self) {
        if (super.listener != null) {
            super.listener.markTextureChanged();
        }
        
        return true;
    }
    
    public final PixelImage getImageData() {
        return imageHolder.getImageData();
    }
}
