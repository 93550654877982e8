/**
 * Holds a PixelImage built from a RawImage field. apply skips null fields and ignores fields of
 * other types, keeping the previous image. bind copies another ImageDataNode's image through the
 * PixelImage copy constructor.
 */
public final class ImageDataNode extends Component2 {
    private PixelImage imageData;

    public ImageDataNode(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    public final void apply(Field field) {
        if (field != null) {
            // fields of another type are ignored
            try {
                imageData = new PixelImage((RawImage)field);
            } catch (ClassCastException ignored) {
            }
        }
    }

    public final PixelImage getImageData() {
        return imageData;
    }

    public final void bind(Visitor source) {
        imageData = new PixelImage(((ImageDataNode)source).getImageData());
    }
}
