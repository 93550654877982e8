import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

/**
 * Gathers color, fill, blend, image and transform settings for one element from its source's
 * frame. Shared defaults fill in wherever parts are missing.
 */
public abstract class ElementState extends LayoutComponent implements ImageObserver {
    private static final ShapeLayerGroup defaultState = new ShapeLayerGroup();
    private static final SimpleLayerGroup defaultInfo = new SimpleLayerGroup();
    private static final ShapeCollection defaultTransform = new ShapeCollection();
    
    public CompositeRoot source;
    public Color color;
    public float[] colorMatrix;
    public boolean premultiplied;
    public float opacity;
    public Color fillColor;
    public int blendMode;
    public float blendAmount;
    public boolean hasFill;
    public ImageLayer loader;
    public boolean loop;
    public boolean clamp;
    public boolean reversed;
    private boolean textured;
    public Image image;
    public float imageWidth;
    public float imageHeight;
    public boolean sized;
    public boolean opaque;
    private boolean loaded;
    private boolean failed;
    public float[] position = new float[2];
    public float rotation;
    public float[] scale = new float[2];
    public float[] anchor = new float[2];
    private boolean identity;
    public boolean active;

    public ElementState() {
        super(true);
    }

    public final void setVisibleFlag(boolean active) {
        this.active = active;
    }

    public final ImageLayer getLoader() {
        return loader;
    }

    public abstract float computeX(float viewWidth);

    public float getOffsetX(float offset) {
        return 0;
    }

    public float getOffsetY(float offset) {
        return 0;
    }

    public abstract float computeY(float viewHeight);

    /**
     * Takes the loader's image only once the loader reports it visible, then calls onLoaded.
     */
    public final boolean loadImage() {
        boolean nowPrepared = false;
        
        if (loader != null) {
            nowPrepared = loader.isVisible();
            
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
            pending = loader.consumePending();
        }
        
        return pending;
    }

    public final boolean isIdentity() {
        return identity;
    }
    
    public void onLoaded() {
    }

    /**
     * Returning false on ALLBITS stops further updates. A complete frame also marks the image
     * loaded but keeps updates coming.
     */
    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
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
        refresh(true);
    }

    public boolean isInvisible() {
        // Near-zero opacity counts as invisible only when the image is not flagged opaque.
        return opacity <= 0.01 && !opaque;
    }

    public final boolean isTextured() {
        return textured;
    }

    public boolean isAnimated() {
        return false;
    }

    /**
     * A full update drops loader and image so both are fetched again; otherwise an existing loader
     * is reused. source must be set before calling.
     */
    public void refresh(boolean fullUpdate) {
        if (fullUpdate) {
            loader = null;
            image = null;
        }
        
        VisualElement slot;

        LayeredRoot frame = source.pathLayer.getFrame();
        ShapeLayerGroup state = null;
        TextBoxItem text = null;
        
        SimpleLayerGroup visual = null;
        
        hasFill = false;

        if (loader == null) {
            textured = false;
        }
        
        // With no frame, defaults apply: no fill and no image.
        if (null == frame) {
            state = defaultState;
            visual = defaultInfo;
        } else {
            AbstractShapeLayer content = frame.fillLayer.getPath();
            
            if (null != content) {
                if (content instanceof ShapeLayerGroup) {
                    state = (ShapeLayerGroup)content;
                } else if (content instanceof TextBoxItem) {
                    text = (TextBoxItem)content;
                }
            }
            
            // Text content and missing content both fall back to the default state and paint.
            if (state == null) {
                state = defaultState;
                visual = defaultInfo;
            } else {
                visual = state.contentLayer.getPaint();
                
                if (visual == null) {
                    visual = defaultInfo;
                } else {
                    hasFill = true;
                }
            }            
        }
        
        // state is never null here, since every branch above sets it.
        color = state.backgroundLayer.getValue();

        colorMatrix = state.backgroundLayer.getComponents();

        premultiplied = state.borderLayer.isEnabled();

        opacity = state.overlayLayer.getValue();
        
        // Without a paint the fill color falls back to the base color.
        fillColor = hasFill ? visual.lineLayer.getValue() : color;
        blendMode = visual.textLayer.getValue();
        blendAmount = visual.imageLayer.getValue();

        if (frame != null) {
            slot = (CompositeBase)frame.strokeLayer.getChild();
            
            if (slot != null) {
                if (loader == null) {
                    slot.reloadValue(false);
                
                    try {
                        image = null;
                        // A slot value that is not an ImageLayer leaves loader null.
                        loader = (ImageLayer)slot.getValue();
                    } catch (ClassCastException foo) {
                    }
                }

                if ((loader != null) && (loader instanceof BufferedImageLayer)) {
                    textured = true;
                }

                if ((loader != null) && (image == null)) {
                    image = loader.getImage();
                    
                    if (image != null) {
                        imageWidth = image.getWidth(null);
                        imageHeight = image.getHeight(null);
                        
                        // -1 means the size is not yet known, so the image is dropped and marked
                        // failed.
                        if (imageWidth == -1f || imageHeight == -1f) {
                            image = null;
                            failed = true;
                        } else {
                            sized = loader.isLocked();
                            opaque = loader.isActive();
                        }
                    }
                }
                
                // Each slot type takes loop and clamp from different toggles. reversed is set only
                // for ContainerNode2, and for ImageSource only when tint produced an image.
                if (slot instanceof ToggleItem) {
                    ToggleItem toggle = (ToggleItem)slot;
                    
                    loop = toggle.selected.isEnabled();
                    clamp = toggle.highlighted.isEnabled();
                    
                    reversed = false;
                } else if (slot instanceof ContainerNode2) {
                    ContainerNode2 button = (ContainerNode2)slot;
                    
                    loop = button.widthAttr.isEnabled();
                    clamp = button.heightAttr.isEnabled();
                    
                    reversed = true;
                } else if (slot instanceof ImageSource) {
                    ImageSource imgSource = (ImageSource)slot;
                    PixelImage data = imgSource.getImageData();
                    
                    imageWidth = data.getWidth();
                    imageHeight = data.getHeight();
                    sized = true;
                    opaque = data.hasAlphaChannel();
                    // Tinted with the base color unless the pixels are premultiplied. This is null
                    // when the color mode is zero.
                    image = data.tint(color);
                    
                    if (image != null) {
                        // prepareImage starts loading. The loop then waits up to 5 × 9 ms for
                        // imageUpdate to mark it loaded and continues either way.
                        loaded = Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
                        
                        for (int i = 0; (!loaded) && (i < 5) ; i++) {
                            try {
                                Thread.sleep(9);
                            } catch (InterruptedException foo) {
                            }
                        }
                        
                        reversed = false;
                    }
                    
                    loop = imgSource.leftSlot.isEnabled();
                    clamp = imgSource.rightSlot.isEnabled();
                }
                
                identity = false;
                
                ShapeCollection transform = (ShapeCollection)frame.shadowLayer.getChild();
                
                // With no transform child, the default transform values are used and the element
                // counts as identity.
                if (transform == null) {
                    identity = true;
                    transform = defaultTransform;
                }
                
                position = transform.rectLayer.getValue();
                
                rotation = transform.iconLayer.getValue();
                
                scale = transform.ovalLayer.getValue();
                
                anchor = transform.polyLayer.getValue();
                
                // An explicit transform with zero position and anchor, unit scale and no rotation
                // also counts as identity.
                if (!identity && (position[0] == 0.0f) && (position[1] == 0.0f) && (scale[0] == 1.0f) && (scale[1] == 1.0f) && (anchor[0] == 0.0f) && (anchor[1] == 0.0f) && (rotation == 0.0f)) {
                    identity = true;
                }
            } else {
                // Without a slot there is no image. The other fields keep their previous values.
                image = null;
            }
        } else {
            image = null;
        }
    }
}
