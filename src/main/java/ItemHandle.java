/**
 * An abstract transform and bounds handle. create instantiates an implementation class chosen once
 * when the class loads: AffineBounds, or MatrixBounds when Platform.useAlternateImpl() holds.
 * create returns null if neither class loaded or instantiation fails.
 */
public abstract class ItemHandle {
    private static Class implClass;

    public abstract ItemHandle concatenate(Transform2D g);
    public abstract ItemHandle inverse();
    public abstract float getScaleX();
    public abstract float getScaleY();
    public abstract float getTranslateX();
    public abstract float getTranslateY();
    public abstract float getLeft();
    public abstract float getRight();
    public abstract float getTop();
    public abstract float getBottom();
    public abstract ItemHandle clipTo(GroupNode2 coord);
    public abstract boolean hasBounds();
    public abstract boolean isVisible();

    public static final ItemHandle create() {
        ItemHandle handle = null;
        
        if (null != implClass) {
            try {
                handle = (ItemHandle)implClass.newInstance();
            } catch (Exception foo) {
            }
        }
        
        return handle;
    }
    
    static {
        try {
            implClass = Class.forName("AffineBounds");
        } catch (Exception foo) {
        }
        
        // The alternate class replaces AffineBounds only if it loads; a failure keeps the earlier
        // choice.
        if (Platform.useAlternateImpl()) {
            try {
                implClass = Class.forName("MatrixBounds");
            } catch (Exception foo) {
            }
        }
    }
}
