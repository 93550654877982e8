public abstract class ItemHandle {
    private static Class implClass;

    public abstract ItemHandle multiply(SwitchGroup g);
    public abstract ItemHandle invert();
    public abstract float getScaleX();
    public abstract float getShearX();
    public abstract float getShearY();
    public abstract float getScaleY();
    public abstract float getTranslateX();
    public abstract float getTranslateY();
    public abstract float getPerspectiveX();
    public abstract float getPerspectiveY();
    public abstract ItemHandle transformBy(GroupNode2 coord);
    public abstract boolean isIdentity();
    public abstract boolean isFlipped();

    /**
     * Returns null when no implementation class was loaded or instantiation failed, so callers
     * must handle null.
     */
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
            implClass = Class.forName("kc");
        } catch (Exception foo) {
        }
        
        // The alternate class replaces the default only if it loads; otherwise the default stays.
        if (Platform.useAlternateImpl()) {
            try {
                implClass = Class.forName("kd");
            } catch (Exception foo) {
            }
        }
    }
}
