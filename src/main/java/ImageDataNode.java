public final class ImageDataNode extends Component2 {
    private PixelImage imageData;

    public ImageDataNode(VisualElement parent, int field, int mmask, int modMask, String fieldName) {
        super(parent, field, mmask, modMask, fieldName);
    }

    public final void apply(Field newNode) {
        if (newNode != null) {
            // fields of another type are ignored
            try {
                // The raw image's pixel array is shared, not copied.
                imageData = new PixelImage((RawImage)newNode);
            } catch (ClassCastException foo) {
            }
        }
    }

    public final PixelImage getImageData() {
        return imageData;
    }

    public final void bind(Visitor source) {
        // The copy constructor copies pixel contents only for a nonzero color mode.
        imageData = new PixelImage(((ImageDataNode)source).getImageData());
    }
}
