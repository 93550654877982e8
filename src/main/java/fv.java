/*
 * Double-buffered image layer. enable() decodes the next frame from a FrameSource into the buffer
 * at the write index and renders it; start() publishes that buffer and flips the index; getImage()
 * hands out the published image and frees its buffer. Each buffer moves through states 0 free, 1
 * rendered and 2 published. Between stop() and reset(), start() only records that a publish is
 * owed, and reset() replays it. apply() must run first to set the sizes and allocate buffers
 * through the class that loadClasses() finds by name.
 */
import java.awt.Image;
import java.awt.Insets;

public class fv extends ImageLayer
{
    private int cropWidth;
    private int cropHeight;
    private int displayWidth;
    private int displayHeight;
    private FrameSource source;
    /**
     * The buffer that enable() writes next; the other one, 1 - currentIndex, is the one getImage()
     * returns.
     */
    private int currentIndex;
    private final int[][] bufferData;
    private final ImageBuffer[] buffers;
    private final Image[] images;
    // per buffer: 0 free, 1 rendered, 2 ready for display
    private final int[] states;
    private boolean locked;
    private boolean pendingUpdate;
    private boolean initialized;
    /**
     * Count of published frames not yet taken by getImage(), changed only through setImageReady().
     */
    public int readyCount;
    /**
     * Set once by loadClasses(). When it is null, apply() returns without allocating, so the layer
     * never draws.
     */
    private static Class bufferClass;
    private static PlaneTransform converter;
    private static boolean loaded;

    static {
        fv.converter = null;
        fv.loaded = false;
        loadClasses();
    }

    public fv() {
        this.bufferData = new int[2][];
        this.buffers = new ImageBuffer[2];
        this.images = new Image[2];
        this.states = new int[2];
        this.locked = false;
        this.pendingUpdate = false;
        this.initialized = false;
    }

    /**
     * Only a buffer in state 1 is published, so start() without a preceding enable() does nothing.
     * Example: buffer 0 in state 1 becomes 2, the index flips to 1, and getImage() then returns
     * images[0].
     */
    public final synchronized void start() {
        if (this.states[this.currentIndex] != 1) {
            return;
        }
        if (this.locked) {
            this.pendingUpdate = true;
        }
        else {
            this.states[this.currentIndex] = 2;
            // An older frame that was never shown gives way to this one.
            if (this.states[1 - this.currentIndex] == 2) {
                this.states[1 - this.currentIndex] = 0;
                this.setImageReady(false);
            }
            this.currentIndex = 1 - this.currentIndex;
            this.setImageReady(true);
            this.markPending();
            this.initialized = true;
        }
    }

    public final synchronized void stop() {
        this.locked = true;
    }

    /**
     * start() runs after locked has been cleared, so it publishes instead of deferring again.
     */
    public final synchronized void reset() {
        this.locked = false;
        if (this.pendingUpdate) {
            this.start();
            this.pendingUpdate = false;
        }
    }

    /**
     * When the returned buffer holds a published frame, it is marked free and readyCount drops, so
     * a second call returns the same image without changing any state. Before the first publish,
     * the superclass image is returned.
     */
    public final synchronized Image getImage() {
        if (this.initialized) {
            if (this.isImageReady() && this.states[1 - this.currentIndex] == 2) {
                if (this.readyCount > 1 && this.states[this.currentIndex] == 2) {
                    this.setImageReady(false);
                    this.states[1 - this.currentIndex] = 0;
                    this.currentIndex = 1 - this.currentIndex;
                }
                this.setImageReady(false);
                this.states[1 - this.currentIndex] = 0;
            }
            return this.images[1 - this.currentIndex];
        }
        return super.getImage();
    }

    public final boolean hasAlpha() {
        return this.source.hasAlpha();
    }

    @Override
    public final boolean isImageReady() {
        return this.readyCount > 0;
    }

    @Override
    public final boolean hasColor() {
        return this.source.hasColor();
    }

    /**
     * Int planes take priority over byte planes; when the source offers neither, the array keeps
     * whatever decodeInto() left in it.
     */
    private final void convertPlanes(final FrameBuffers frameBuffers, final int[] array) {
        if (frameBuffers.getLumaInts() != null) {
            fv.converter.transformInts(this.cropWidth, this.cropHeight, this.displayWidth, this.displayHeight, frameBuffers.getLumaInts(), frameBuffers.getChromaUInts(), frameBuffers.getChromaVInts(), array);
        }
        else if (frameBuffers.getLumaPlane() != null) {
            fv.converter.transformBytes(this.cropWidth, this.cropHeight, this.displayWidth, this.displayHeight, frameBuffers.getLumaPlane(), frameBuffers.getChromaU(), frameBuffers.getChromaV(), array);
        }
    }

    @Override
    public final void enable() {
        // Zero sizes mean that apply() never ran, found no buffer class or failed to allocate, so
        // there is nothing to draw into.
        if (this.cropWidth <= 0 || this.cropHeight <= 0) {
            return;
        }
        synchronized (this) {
            // A published frame at the write index is not overwritten; this frame is dropped
            // instead.
            if (this.states[this.currentIndex] == 2) {
                return;
            }
        }
        if (this.states[this.currentIndex] != 0) {
            int attempts = 0;
            // Waits about 35 ms at most for the previous frame to be published and the index
            // flipped to a free buffer, then gives up on this frame.
            while (this.states[this.currentIndex] != 0) {
                try {
                    Thread.sleep(5L);
                }
                catch (InterruptedException ex) {}
                if (attempts > 5) {
                    return;
                }
                ++attempts;
            }
        }
        // When decodeInto() returns false, the pixels come from converting the source's planes
        // instead.
        if (!this.source.decodeInto(this.bufferData[this.currentIndex])) {
            this.convertPlanes(this.source.getFrameBuffers(), this.bufferData[this.currentIndex]);
        }
        this.buffers[this.currentIndex].render();
        this.setEnabled(true);
        // State 1 is set only after rendering, so start() never publishes a half-written buffer.
        this.states[this.currentIndex] = 1;
    }

    @Override
    public final void setImageReady(final boolean b) {
        // A counter rather than a flag, so isImageReady() holds while any frame is still unconsumed.
        this.readyCount += (b ? 1 : -1);
    }

    @Override
    public final void apply(final Object o, final Object o2) {
        if (!(o instanceof Insets)) {
            return;
        }
        if (!(o2 instanceof FrameSource)) {
            return;
        }
        if (fv.bufferClass == null) {
            return;
        }
        // The Insets carry sizes, not margins: top and left are the crop width and height, bottom
        // and right the display width and height.
        this.cropWidth = ((Insets)o).top;
        this.cropHeight = ((Insets)o).left;
        this.displayWidth = ((Insets)o).bottom;
        this.displayHeight = ((Insets)o).right;
        // Nonpositive display sizes fall back to the crop sizes, and they are the sizes the buffers
        // are allocated with.
        if (this.displayWidth <= 0) {
            this.displayWidth = this.cropWidth;
        }
        if (this.displayHeight <= 0) {
            this.displayHeight = this.cropHeight;
        }
        this.source = (FrameSource)o2;
        this.currentIndex = 0;
        try {
            for (int i = 0; i < 2; ++i) {
                // Both buffers are allocated at the display size, and their pixel arrays and
                // images are cached, so enable() and getImage() work on these arrays directly.
                this.buffers[i] = (ImageBuffer)fv.bufferClass.newInstance();
                this.buffers[i].allocate(this.displayWidth, this.displayHeight);
                this.bufferData[i] = this.buffers[i].getPixels();
                this.images[i] = this.buffers[i].getImage();
            }
        }
        catch (Exception ex) {
            // A failed allocation zeroes the crop sizes, which makes enable() return early.
            this.cropWidth = (this.cropHeight = 0);
        }
    }

    /**
     * Does its work once per class load, and fv's static block calls it, so later calls such as
     * the one in DecoderRegistry.initialize() return at once. A failed converter load leaves
     * converter null.
     */
    public static void loadClasses() {
        if (fv.loaded) {
            return;
        }
        fv.loaded = true;
        // On a supported platform, the buffer class must also survive a 10x10 test allocation. If
        // that fails, the class is loaded again below without the test.
        if (fv.bufferClass == null && Platform.isSupported()) {
            try {
                fv.bufferClass = Class.forName("PixelBuffer");
                ((ImageBuffer)fv.bufferClass.newInstance()).allocate(10, 10);
            }
            catch (Throwable t) {
                fv.bufferClass = null;
            }
        }
        if (fv.bufferClass == null) {
            try {
                fv.bufferClass = Class.forName("PixelBuffer");
            }
            catch (Exception ex2) {
                fv.bufferClass = null;
            }
        }
        if (fv.converter == null) {
            try {
                fv.converter = (PlaneTransform)Class.forName("YuvToRgbConverter").newInstance();
                fv.converter.reset();
            }
            catch (Exception ex3) {}
        }
    }
}
