/*
 * Derives the drawing properties of one shape element from its source's appearance frame: fill and
 * tint color, transparency, stroke color, style and width, and the texture image with its wrap
 * modes and texture transform. refresh does this work and reads source, so it must follow
 * setSource, which itself runs a full refresh. paint and hitTest copy the placement's pixel box
 * before subclasses draw or test. Texture images come either from an ImageLayer loader or from an
 * ImageSource's pixels tinted with the fill color, and as ImageObserver the class records when AWT
 * finishes loading them.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public abstract class ElementState extends LayoutComponent implements ImageObserver {
    /**
     * Shared fallbacks used when there is no frame, when its path is not a ShapeLayerGroup, when
     * that path has no paint, or when there is no texture transform.
     */
    private static final ShapeLayerGroup defaultState = new ShapeLayerGroup();
    private static final SimpleLayerGroup defaultInfo = new SimpleLayerGroup();
    private static final ShapeCollection defaultTransform = new ShapeCollection();
    
    public CompositeRoot source;
    public Color fillColor;
    public float[] tintColor;
    public boolean filled;
    public float alpha;
    public Color strokeColor;
    public int linePattern;
    public float strokeWidth;
    public boolean outlined;
    /**
     * Kept across partial refreshes, so a texture slot is read only once; refresh(true) clears it
     * along with image.
     */
    public ImageLayer loader;
    public boolean loop;
    public boolean clamp;
    public boolean reversed;
    /**
     * Set only for a loader of type fv, and cleared on refresh only when no loader is held.
     */
    private boolean textured;
    public Image image;
    /**
     * Image size in pixels, from the loader image or from the pixel data; a loader image reporting
     * -1 is dropped.
     */
    public float sourceWidth;
    public float sourceHeight;
    public boolean skipTint;
    public boolean hasAlpha;
    /**
     * Set by prepareImage's result, or by imageUpdate once AWT reports a whole image or frame.
     */
    boolean loaded;
    private boolean failed;
    public float[] textureTranslation = new float[2];
    public float rotation;
    public float[] textureScale = new float[2];
    public float[] textureCenter = new float[2];
    /**
     * True when the texture transform is absent or all its parts are neutral.
     */
    private boolean identity;
    public boolean active;
    public PlacedItem placement;
    public int x, y, width, height;
    public float originX, originY, scaleX, scaleY;
    public boolean scaled;
    private float viewScale;

    public ElementState() {
        super(true);
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Takes the placement's pixel box, origin and handle scale, then paints only while active.
     */
    public final void paint(Graphics g, PlacedItem p) {
        place(p);
        if (active) {
            paint(g);
        }
    }

    public final boolean hitTest(int px, int py, Graphics g, PlacedItem p) {
        // The placement is set first because the default containsPoint tests against it.
        place(p);
        return containsPoint(px, py, g);
    }

    private final void place(PlacedItem p) {
        placement = p;
        x = p.getIntX(); y = p.getIntY(); width = p.getIntWidth(); height = p.getIntHeight();
        originX = p.getFloatLeft(); originY = p.getFloatTop(); scaleX = p.getZoom(); scaleY = p.getPixelScale();
    }

    public abstract void paint(Graphics g);

    public boolean containsPoint(int px, int py, Graphics g) {
        return placement.contains(px, py);
    }

    public boolean isClickable() {
        return active;
    }

    public boolean isInteractive() {
        return false;
    }

    public final void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    /**
     * A new view scale drops the sizes cached at the old one.
     */
    public final void setScale(float viewScale) {
        this.viewScale = viewScale;
        // invalidate is empty here; subclasses that cache sizes override it.
        invalidate();
    }

    public final float getScale() {
        return viewScale;
    }

    public void invalidate() {
    }

    public final ImageLayer getLoader() {
        return loader;
    }

    public abstract float scaledWidth(float viewWidth);

    public float centerX(float offset) {
        return 0;
    }

    public float centerY(float offset) {
        return 0;
    }

    public abstract float scaledHeight(float viewHeight);

    /**
     * Takes the loader's image only once the loader reports it ready, then calls onLoaded.
     */
    public final boolean loadImage() {
        boolean nowPrepared = false;
        
        if (loader != null) {
            nowPrepared = loader.isImageReady();
            
            if (nowPrepared) {
                image = loader.getImage();
                onLoaded();
            }
        }
        
        return nowPrepared;
    }

    public final boolean isLoadPending() {
        boolean pending = false;
        
        if (loader != null) {
            // False when no loader is set; otherwise the loader's own answer.
            pending = loader.consumePending();
        }
        
        return pending;
    }

    public final boolean hasIdentityTextureTransform() {
        return identity;
    }
    
    public void onLoaded() {
    }

    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        // ALLBITS means the image is complete, so returning false ends further updates; FRAMEBITS
        // marks one frame done, and returning true keeps updates coming.
        if ((infoflags & ImageObserver.ALLBITS) == ImageObserver.ALLBITS) {
            loaded = true;
            return false;
        } else if ((infoflags & ImageObserver.FRAMEBITS) == ImageObserver.FRAMEBITS) {
            loaded = true;
        }
        
        return true;
    }

    public void setSource(CompositeRoot context) {
        source = context;
        // A full refresh drops any loader and image, so the texture of the new source is read
        // afresh.
        refresh(true);
    }

    public boolean isEditable() {
        // Near-zero transparency counts as fully opaque only when the image has no alpha channel.
        return alpha <= 0.01 && !hasAlpha;
    }

    public final boolean isTextured() {
        return textured;
    }

    public boolean isAnimated() {
        return false;
    }

    public void refresh(boolean fullUpdate) {
        if (fullUpdate) {
            loader = null;
            image = null;
        }
        
        VisualElement slot;

        LayeredRoot frame = source.appearance.getFrame();
        ShapeLayerGroup state = null;
        TextBoxItem text = null;
        
        SimpleLayerGroup visual = null;
        
        // outlined turns true only when a paint is found below.
        outlined = false;

        if (loader == null) {
            textured = false;
        }
        
        if (null == frame) {
            state = defaultState;
            visual = defaultInfo;
        } else {
            // Only a ShapeLayerGroup path supplies color and line properties; a null or other path
            // leaves state null and falls back to the defaults.
            AbstractShapeLayer content = frame.material.getPath();
            
            if (null != content) {
                if (content instanceof ShapeLayerGroup) {
                    state = (ShapeLayerGroup)content;
                } else if (content instanceof TextBoxItem) {
                    text = (TextBoxItem)content;
                }
            }
            
            if (state == null) {
                state = defaultState;
                visual = defaultInfo;
            } else {
                // A ShapeLayerGroup without a paint uses the default line values and keeps
                // outlined false.
                visual = state.lineProps.getPaint();
                
                if (visual == null) {
                    visual = defaultInfo;
                } else {
                    outlined = true;
                }
            }            
        }
        
        // fillColor is set before the texture branch because ImageSource pixels are tinted with
        // it.
        fillColor = state.color.getColor();

        tintColor = state.color.getRgb();

        filled = state.filled.isEnabled();

        alpha = state.transparency.getValue();
        
        // Without a paint the line color falls back to the base color.
        strokeColor = outlined ? visual.lineColor.getColor() : fillColor;
        linePattern = visual.lineStyle.getValue();
        strokeWidth = visual.width.getValue();

        if (frame != null) {
            // The texture child is cast to CompositeBase, so a child of another type throws here.
            slot = (CompositeBase)frame.texture.getChild();
            
            if (slot != null) {
                // The slot is reloaded and read only while no loader is held; a value that is not
                // an ImageLayer leaves loader null and image cleared.
                if (loader == null) {
                    slot.reloadValue(false);
                
                    try {
                        image = null;
                        loader = (ImageLayer)slot.getValue();
                    } catch (ClassCastException foo) {
                    }
                }

                if ((loader != null) && (loader instanceof fv)) {
                    textured = true;
                }

                // The loader's image is fetched once, and later refreshes reuse it until it is
                // cleared.
                if ((loader != null) && (image == null)) {
                    image = loader.getImage();
                    
                    if (image != null) {
                        sourceWidth = image.getWidth(null);
                        sourceHeight = image.getHeight(null);
                        
                        // getWidth and getHeight return -1 while the size is not yet known; such
                        // an image is dropped and marked failed, and the next refresh asks the
                        // loader again.
                        if (sourceWidth == -1f || sourceHeight == -1f) {
                            image = null;
                            failed = true;
                        } else {
                            skipTint = loader.hasColor();
                            hasAlpha = loader.hasAlpha();
                        }
                    }
                }
                
                // Wrap modes follow the slot type: repeatS becomes loop and repeatT becomes clamp;
                // reversed is true only for ContainerNode2.
                if (slot instanceof ToggleItem) {
                    ToggleItem toggle = (ToggleItem)slot;
                    
                    loop = toggle.repeatS.isEnabled();
                    clamp = toggle.repeatT.isEnabled();
                    
                    reversed = false;
                } else if (slot instanceof ContainerNode2) {
                    ContainerNode2 button = (ContainerNode2)slot;
                    
                    loop = button.repeatS.isEnabled();
                    clamp = button.repeatT.isEnabled();
                    
                    reversed = true;
                } else if (slot instanceof ImageSource) {
                    ImageSource imgSource = (ImageSource)slot;
                    // Pixel data replaces any loader image: size and alpha come from the data, and
                    // skipTint is set because tint already applied fillColor.
                    PixelImage data = imgSource.getImageData();
                    
                    sourceWidth = data.getWidth();
                    sourceHeight = data.getHeight();
                    skipTint = true;
                    hasAlpha = data.hasAlphaChannel();
                    image = data.tint(fillColor);
                    
                    if (image != null) {
                        // prepareImage returns true if the image is already fully prepared;
                        // otherwise the loop waits at most five 9 ms sleeps, 45 ms in all, for
                        // imageUpdate to set loaded, and then goes on either way.
                        loaded = Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
                        
                        for (int i = 0; (!loaded) && (i < 5) ; i++) {
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException foo) {
                            }
                        }
                        
                        reversed = false;
                    }
                    
                    loop = imgSource.repeatS.isEnabled();
                    clamp = imgSource.repeatT.isEnabled();
                }
                
                // With no transform child the default transform is used and identity is set.
                identity = false;
                
                ShapeCollection transform = (ShapeCollection)frame.textureTransform.getChild();
                
                if (transform == null) {
                    identity = true;
                    transform = defaultTransform;
                }
                
                textureTranslation = transform.translation.getCoords();
                
                rotation = transform.rotation.getValue();
                
                textureScale = transform.scale.getCoords();
                
                textureCenter = transform.center.getCoords();
                
                // An explicit transform also counts as identity when translation is 0,0, scale is
                // 1,1, center is 0,0 and rotation is 0; a single differing part, such as scale
                // 2,1, keeps identity false.
                if (!identity && (textureTranslation[0] == 0.0f) && (textureTranslation[1] == 0.0f) && (textureScale[0] == 1.0f) && (textureScale[1] == 1.0f) && (textureCenter[0] == 0.0f) && (textureCenter[1] == 0.0f) && (rotation == 0.0f)) {
                    identity = true;
                }
            } else {
                // With no texture slot the image is cleared, but a held loader stays.
                image = null;
            }
        } else {
            // With no frame the image is cleared too; the loader and the texture fields keep their
            // previous values.
            image = null;
        }
    }
}
