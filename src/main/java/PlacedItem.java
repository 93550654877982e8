/*
 * Positions one owner element on screen and handles painting, hit testing and mouse mapping for
 * it. attach records the owner, model and two handles, then copies the primary handle's
 * translation, scales, clip edges and flags. setPlacement, setHandles or refreshBounds then
 * recompute the pixel bounds and optional clip box through updateBounds. attach computes no bounds
 * itself, so bounds stays null until one of those calls runs. paint and hitTest hand the real work
 * to the owner, inside the clip.
 */
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public abstract class PlacedItem {
    private ElementState owner;
    private ChildContainer model;
    /**
     * The placement origin is in item units, and the scales convert item units to pixels. Only
     * setPlacement sets them.
     */
    private float originX, originY, scaleX, scaleY;
    private boolean scaled;
    public ItemHandle primaryHandle;
    public ItemHandle secondaryHandle;

    // from primary handle
    private float handleOriginX, handleOriginY, zoom, pixelScale;
    /**
     * These clip edges are in item units and are filled by applyHandle. They are used only when
     * clipped, taken from the handle's hasBounds, is true.
     */
    private float clipLeft, clipTop, clipRight, clipBottom;
    private boolean clipped, hitTestable;

    // computed bounds (integer)
    private int intX0, intY0, intX1, intY1, intX, intY, intWidth, intHeight;
    private Rectangle bounds;

    // computed bounds (float)
    private float width, height;
    private int clipX, clipY, clipW, clipH;
    private Rectangle clipRect;
    private float floatLeft, floatTop;

    /**
     * Left and top are (origin + handle translation) times scale, with the handle's y subtracted.
     * For example, originX 10, handleOriginX 5 and scaleX 2 give px 30. Adding the owner's center
     * times zoom gives qx, and a box of width scaledWidth times zoom is centered on qx. With qx 50
     * and width 20.4, that gives intX 40 and intWidth 20.
     */
    private final void updateBounds() {
        float px = (originX + handleOriginX) * scaleX;
        float py = (originY - handleOriginY) * scaleY;
        floatLeft = px + 0.5F; floatTop = py + 0.5F;
        // (int)(v + 0.5F) rounds to nearest when v >= 0. For negative v the cast truncates toward
        // zero, so -1.7 gives -1.
        intX0 = (int)(px + 0.5F); intY0 = (int)(py + 0.5F);

        float qx = px + owner.centerX(scaleX) * zoom;
        float qy = py + owner.centerY(scaleY) * pixelScale;
        intX1 = (int)(qx + 0.5F); intY1 = (int)(qy + 0.5F);

        width = owner.scaledWidth(scaleX) * zoom;
        height = owner.scaledHeight(scaleY) * pixelScale;
        intWidth = (int)(width + 0.5F); intHeight = (int)(height + 0.5F);

        intX = (int)(qx - width / 2.0F + 0.5F);
        intY = (int)(qy - height / 2.0F + 0.5F);
        bounds = new Rectangle(intX, intY, intWidth, intHeight);

        // The clip box uses the placement origin and scale, but not the handle's zoom or
        // translation.
        if (clipped) {
            float cx0 = (originX + clipLeft) * scaleX;
            float cy0 = (originY - clipTop) * scaleY;
            float cx1 = (originX + clipRight) * scaleX;
            float cy1 = (originY - clipBottom) * scaleY;
            float cw = cx1 - cx0;
            float ch = cy1 - cy0;
            clipX = (int)(cx0 + 0.5F); clipY = (int)(cy0 + 0.5F);
            clipW = (int)(cw + 0.5F); clipH = (int)(ch + 0.5F);
            clipRect = new Rectangle(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Maps a mouse point back through each handle's inverse, applied to (mouse / scale - origin)
     * with y negated. floatPoint gets the secondary handle's mapping. pointInset gets the primary
     * handle's mapping, normalized so that px 0 gives 0.5; for example, px 10 with scaleX 2 and
     * width/zoom 40 gives 0.5 + 20/40 = 1.0. A null secondary handle leaves both outputs
     * untouched, and a null inverse leaves its own output untouched.
     */
    public void mapToSpace(float mouseX, float mouseY, FloatPoint floatPoint, FloatPoint pointInset) {
        if (secondaryHandle == null) return;
        ItemHandle sh = secondaryHandle.inverse();
        if (sh != null) {
            float tx = (mouseX / scaleX - originX) * sh.getScaleX() + sh.getTranslateX();
            float ty = -(mouseY / scaleY - originY) * sh.getScaleY() + sh.getTranslateY();
            floatPoint.x = tx; floatPoint.y = ty;
        }
        // primaryHandle is not null-checked; inverse is called unconditionally.
        ItemHandle ph = primaryHandle.inverse();
        if (ph != null) {
            float px = (mouseX / scaleX - originX) * ph.getScaleX() + ph.getTranslateX();
            float py = -(mouseY / scaleY - originY) * ph.getScaleY() + ph.getTranslateY();
            pointInset.x = px * scaleX / (width / zoom) + 0.5F;
            pointInset.y = 0.5F + py * scaleY / (height / pixelScale);
        }
    }

    // accessors
    public final boolean isScaled() { return scaled; }
    public final ChildContainer getModel() { return model; }
    /**
     * Returns the union with clipRect, so a clip box reaching past the element still counts in
     * intersects.
     */
    public final Rectangle getBounds() { return clipRect != null ? bounds.union(clipRect) : bounds; }
    public final float getHeight() { return height; }
    public final float getWidth() { return width; }
    public final int getIntHeight() { return intHeight; }
    public final float getScaleX() { return scaleX; }
    public final float getScaleY() { return scaleY; }
    public final float getOriginX() { return originX; }
    public final float getOriginY() { return originY; }
    public final int getIntWidth() { return intWidth; }
    public final int getIntX() { return intX; }
    public final int getIntCenterX() { return intX1; }
    public final float getZoom() { return zoom; }
    /**
     * Returns intX0, the rounded left of the placement origin.
     */
    public final int getIntOriginX() { return intX0; }
    public final int getIntY() { return intY; }
    public final int getIntCenterY() { return intY1; }
    public final float getPixelScale() { return pixelScale; }
    public final int getIntOriginY() { return intY0; }
    public final float getFloatLeft() { return floatLeft; }
    public final float getFloatTop() { return floatTop; }

    public final boolean contains(int px, int py) { return bounds.contains(px, py); }

    public void attach(ElementState owner, ItemHandle primaryHandle, ChildContainer model, ItemHandle secondaryHandle) {
        this.owner = owner; this.primaryHandle = primaryHandle; this.model = model; this.secondaryHandle = secondaryHandle;
        applyHandle(primaryHandle);
    }

    public final boolean intersects(PlacedItem other) { return getBounds().intersects(other.getBounds()); }

    /**
     * Returns true only when the handle was visible, the point lies inside clipRect (if one
     * exists) and the owner is clickable. The owner's own hitTest then decides.
     */
    public final boolean hitTest(int mx, int my, Graphics g) {
        boolean result = false;
        if (hitTestable) {
            if (clipRect == null || clipRect.contains(mx, my)) {
                if (owner.isClickable()) result = owner.hitTest(mx, my, g, this);
            }
        }
        return result;
    }

    public final boolean isInteractive() { return owner.isInteractive(); }

    public final boolean isEditable() { return owner.isInteractive() && owner.isEditable(); }

    public final void refreshBounds() { updateBounds(); }

    /**
     * g.clipRect intersects with any clip already set. Restoring the saved clip afterwards means
     * later painting on the same Graphics is not clipped.
     */
    public final void paint(Graphics g) {
        Shape savedClip = null;
        if (clipped) { savedClip = g.getClip(); g.clipRect(clipX, clipY, clipW, clipH); }
        owner.paint(g, this);
        if (clipped) g.setClip(savedClip);
    }

    /**
     * attach must run first, because the owner receives the scaled flag and the x scale before the
     * bounds are recomputed.
     */
    public void setPlacement(float originX, float originY, float scaleX, float scaleY, boolean scaled) {
        this.originX = originX; this.originY = originY; this.scaleX = scaleX; this.scaleY = scaleY; this.scaled = scaled;
        owner.setScaled(scaled); owner.setScale(this.scaleX);
        updateBounds();
    }

    public void setHandles(ItemHandle primary, ItemHandle secondary) {
        this.primaryHandle = primary; this.secondaryHandle = secondary;
        applyHandle(primary);
        updateBounds();
    }

    /**
     * The handle's x and y scales become zoom and pixelScale. Its bottom feeds clipTop and its top
     * feeds clipBottom, and updateBounds subtracts both from originY. The handle's visibility sets
     * hitTestable.
     */
    private final void applyHandle(ItemHandle h) {
        handleOriginX = h.getTranslateX(); handleOriginY = h.getTranslateY(); zoom = h.getScaleX(); pixelScale = h.getScaleY();
        clipLeft = h.getLeft(); clipTop = h.getBottom(); clipRight = h.getRight(); clipBottom = h.getTop();
        clipped = h.hasBounds(); hitTestable = h.isVisible();
    }

    public final boolean isOwnedBy(ElementState state) { return owner == state; }
}
