/*
 * Keeps an ordered Vector of PlacedItem layers, paints them into an off-screen image sized by
 * updateLayout, and copies that image to the screen in paint, either 1:1 through the clip,
 * stretched, or flipped. repaintRegion is where drawing happens: it rebuilds the layout when the
 * buffer is missing or stale, then redraws either the layers around one model's item or every
 * layer, re-placing them with the zoom and offsets from updateZoom. The AWT mouse listeners only
 * queue events; processEvents later drains the queue, undoes mirroring and scaling on each point,
 * and drives a four-state machine over Transformable handlers found by hit-testing layers from top
 * to bottom. paint also keeps a rolling frame rate over its last ten samples.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Canvas that renders a stack of placed items into an off-screen buffer,
 * copies the buffer to the screen (optionally scaled or mirrored) and
 * dispatches queued mouse events to the items' interactive handlers.
 */
public final class ItemCanvas extends Canvas implements CanvasView, ComponentListener, MouseListener, MouseMotionListener, KeyListener {
    // ---- Display synchronization ----------------------------------------
    private volatile boolean bufferStale;
 // true if the buffer layout must be recomputed before use

    private int bufferWidth;
 // buffer width (pixels)

    private int bufferHeight;
 // buffer height (pixels)

    private int screenDpi = 72;
 // screen resolution (DPI)

    private ImageComponent overlay;
 // layer drawn into the buffer before the items on full redraws

    private boolean dpiChanged = true;
 // true if the screen resolution has changed

    // ---- Layout state ----
    private volatile boolean fitWindow;
 // true -> zoom derived from the content size; false -> zoom derived from the buffer width

    private boolean stretchFill;
 // true -> buffer stretched over the whole canvas

    private boolean fitMode;
 // true -> content scaled to fit the buffer

    private int logicalWidth;
 // content width in logical units

    private int logicalHeight;
 // content height in logical units

    private boolean singleEditable;
 // true when the only layer is editable

    private boolean scaling;
 // true when the buffer is scaled to the canvas

    private float scale;
 // buffer-to-canvas scale factor

    private boolean mirrorX;
 // true -> mirror left-right

    private boolean mirrorY;
 // true -> mirror top-bottom

    private volatile boolean needsRefresh;
 // true when all items must be re-placed and redrawn

    private volatile boolean transformChanged;
 // true when the mirror state changed

    private float zoomX;
 // current horizontal zoom

    private float zoomY;
 // current vertical zoom

    private float offsetX;
 // horizontal placement offset

    private float offsetY;
 // vertical placement offset

    private final Vector items;
 // list of PlacedItems to draw

    private boolean itemsChanged;
 // true when the collection is modified

    private boolean hasTargets;
 // true if any item has a model

    private Image buffer;
 // off-screen rendering buffer

    public long lastFpsTime;
 // time of the last FPS calculation
    public int frameCount;

    /**
     * Frames per second averaged over the ten sample slots and truncated to one decimal place; it
     * is recomputed at most once per second in paint.
     */
    public float fps;

    /**
     * Ring of ten frame counts, one per sample period, written at sampleIndex; unfilled slots stay
     * zero and add nothing to the average.
     */
    public int[] frameSamples;

    /**
     * Elapsed time for each matching frameSamples slot, in SystemClock.now() units, which paint
     * treats as milliseconds.
     */
    public long[] timeSamples;
    /**
     * Next ring slot to write; paint wraps it from 10 back to 0.
     */
    public int sampleIndex = 0;

    // ---- Interaction state ----
    private Transformable activeHandler;
 // currently selected handler

    private PlacedItem activeItem;
 // item owning the current handler

    private int interactionState;
 // 0=idle, 1=hover, 2=capture, 3=outside-drag

    private FloatPoint localStart;
 // first point mapped into the item's space

    private FloatPoint localEnd;
 // second point mapped into the item's space

    private MouseEvent placeholderEvent;
 // placeholder mouse event

    // ---- Event buffering and diagnostics ----
    private volatile boolean screenStale;
 // true after a full redraw until the next paint

    private volatile boolean paused;
 // true while the component is hidden

    private volatile boolean frozen;
 // when set, paint draws nothing

    private Vector pendingEvents;
 // buffered mouse events

    private Rectangle clipBounds;
 // reusable clip rectangle for paint

    private Cursor savedCursor;

    private boolean idle;
 // true when the event queue was drained

    public ItemCanvas() {
        // Listener calls append to this queue and processEvents removes from its front, so pending
        // events keep arrival order.
        pendingEvents = new Vector();
        zoomX = 1.0F;
        zoomY = 1.0F;
        fitWindow = true;
        lastFpsTime = SystemClock.now();
        frameSamples = new int[10];
        timeSamples = new long[10];
        localStart = new FloatPoint();
        localEnd = new FloatPoint();
        placeholderEvent = new MouseEvent(this, 499, 0L, 0, 0, 0, 0, false);
        idle = true;
        // Starts with room for 8 layers and grows by 8; index 0 is the bottom layer and the last
        // element is painted last and hit-tested first.
        items = new Vector(8, 8);
        // dpiChanged starts true, so the first reading counts as a change even if it equals the
        // default of 72.
        updateScreenDpi();
        addComponentListener(this);
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * An idx of -1 appends the layer on top; any other value inserts at that position, and Vector
     * throws ArrayIndexOutOfBoundsException when idx is greater than the layer count.
     */
    public final void addLayer(PlacedItem pi, int idx) {
        if (idx == -1) {
            items.addElement(pi);
        } else {
            items.insertElementAt(pi, idx);
        }

        // New layers get the current placement at once. Fit zoom applies only when fitMode and
        // fitWindow are both on.
        pi.setPlacement(offsetX, offsetY, zoomX, zoomY, fitMode && fitWindow);
        // processEvents sees this flag and rescans the layers for models before it handles any
        // queued input.
        itemsChanged = true;
    }

    /**
     * Once the peer exists, createImage can yield a real image, so the layout is flagged for
     * rebuilding on the next repaintRegion.
     */
    public final void addNotify() {
        super.addNotify();
        bufferStale = true;
    }

    /**
     * Hover state: a press inside the hovered item starts a drag and moves to capture; a press
     * elsewhere is treated like a move so the hover target is re-evaluated.
     */
    private void handlePress(int mx, int my) {
        if (mouseBounds(mx, my, activeItem)) {
            activeHandler.beginDrag();
            interactionState = 2;
        } else {
            handleDrag(mx, my);
        }
    }

    /**
     * hoverItem may switch to another handler, but it leaves the state alone when no layer is hit,
     * so the bounds check below is what drops a hover after the pointer leaves the active item.
     */
    private void handleDrag(int mx, int my) {
        hoverItem(mx, my);

        if (interactionState == 0) {
            return;
        }

        if (!mouseBounds(mx, my, activeItem)) {
            if (activeHandler.isEnabled()) {
                activeHandler.disarmDrag();
            }

            activeHandler = null;
            interactionState = 0;
        }
    }

    // --- ComponentListener ---
    @Override
    public final void componentHidden(ComponentEvent e) {
        // While hidden, repaintRegion draws nothing into the buffer.
        paused = true;
    }

    @Override
    public final void componentMoved(ComponentEvent e) {
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        // The buffer is not rebuilt here; the next paint or repaintRegion calls updateLayout.
        bufferStale = true;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        // An existing buffer is kept as it is; only a missing one forces a layout pass.
        if (buffer == null) {
            bufferStale = true;
        }
        paused = false;
    }

    /**
     * Picks the buffer size and rebuilds the image only when that size changes. With stretching,
     * the buffer keeps the content's aspect along the tighter axis. Example: canvas 800x600,
     * content 400x400 gives scaleX 2 and scaleY 1.5, so the else branch makes the buffer 533x400
     * with scale 1.5, and paint stretches it back to 800x600.
     */
    private void updateLayout() {
        int w = getSize().width;
        int h = getSize().height;
        int nw, nh;

        // Proportional fit of the logical content size, or the plain canvas size
        if ((stretchFill || singleEditable) && (fitMode || !fitWindow && singleEditable) && logicalWidth > 0 && logicalHeight > 0) {
            scaling = true;
            float scaleX = (float) w / (float) logicalWidth;
            float scaleY = (float) h / (float) logicalHeight;

            // Width is the tighter axis, so the buffer keeps the logical width and extends its
            // height. Example: canvas 400x600, content 400x400 gives scale 1 and buffer 400x600.
            if (scaleX < scaleY) {
                nw = logicalWidth;
                nh = (int) ((float) h / scaleX);
                scale = (float) w / (float) logicalWidth;
            } else {
                nw = (int) ((float) w / scaleY);
                nh = logicalHeight;
                scale = (float) h / (float) logicalHeight;
            }
        } else {
            scaling = false;
            nw = w;
            nh = h;
        }

        // Rebuild buffer only if dimensions changed or no buffer
        if (this.buffer != null && bufferWidth == nw && bufferHeight == nh) {
            bufferStale = false;
            updateZoom();
            return;
        } else {
            bufferWidth = nw;
            bufferHeight = nh;
            // No usable size: drop the buffer
            if (bufferWidth <= 0 || bufferHeight <= 0) {
                // bufferStale is left true here and zoom is not touched, so the next repaintRegion
                // tries the layout again.
                buffer = null;
                return;
            } // Recreate buffer at new dimensions
            if (bufferWidth != 0 && bufferHeight != 0) {
                // Component.createImage can return null while the component is not displayable.
                // The overlay is resized with the buffer so its drawing matches the new
                // dimensions.
                this.buffer = createImage(bufferWidth, bufferHeight);
                if (overlay != null) {
                    overlay.resize(bufferWidth, bufferHeight);
                }
            } // Recompute zoom for the new buffer size
            // updateZoom sets needsRefresh, so the next repaintRegion re-places and redraws every
            // layer at the new zoom.
            updateZoom();
            bufferStale = false;
            return;
        }
    }

    /**
     * Outside-drag state: coming back inside the item re-arms the handler and returns to capture.
     * The handler gets the mapped point on every drag either way, so it keeps tracking while
     * outside.
     */
    private void moveDragged(int mx, int my) {
        if (mouseBounds(mx, my, activeItem)) {
            activeHandler.armDrag();
            interactionState = 2;
        }

        // mapToSpace writes into the reused localStart and localEnd objects, which are then passed
        // to the handler as plain floats.
        activeItem.mapToSpace(mx, my, localStart, localEnd);
        activeHandler.update(localStart.x, localStart.y, localEnd.x, localEnd.y);

    }

    /**
     * Capture state: the handler follows the pointer, and leaving the item only disarms it and
     * moves to outside-drag; the drag is not ended until release.
     */
    private void moveActive(int mx, int my) {
        activeItem.mapToSpace(mx, my, localStart, localEnd);
        activeHandler.update(localStart.x, localStart.y, localEnd.x, localEnd.y);

        if (!mouseBounds(mx, my, activeItem)) {
            activeHandler.disarmDrag();
            interactionState = 3;
        }
    }

    /**
     * Recomputes whether exactly one layer exists and it is editable, and reports whether that
     * differs from before, so repaintRegion can force a new layout; zero or several layers count
     * as false.
     */
    private boolean updateSingleLayerFlag() {
        boolean b = false;

        if (getLayerCount() == 1) {
            b = getLayer(0).isEditable();
        }

        boolean changed = b != singleEditable;
        singleEditable = b;
        return changed;
    }

    /**
     * Runs when the pointer leaves the canvas during hover. The handler is disarmed only if it is
     * still enabled, and the interaction returns to idle.
     */
    private void cancelInteraction(int mx, int my) {
        if (activeHandler.isEnabled()) {
            activeHandler.disarmDrag();
        }

        activeHandler = null;
        interactionState = 0;
    }

    /**
     * A mask of -1 accepts every event; otherwise the event needs a modifier bit in the mask.
     * Example: a press carrying only BUTTON3_MASK ANDs to 0 with BUTTON1_MASK and is dropped.
     */
    private void queueMouseEvent(MouseEvent me, int mask) {
        if (mask == -1 || (me.getModifiers() & mask) != 0) {
            pendingEvents.addElement(me);
        }
    }

    /**
     * Scans from the top layer down. The first hit layer with no model ends the search; a model
     * that is itself Transformable, or else the first child whose getChild is Transformable, is
     * armed, begins its drag and goes straight to capture. A hit layer with neither lets the scan
     * continue to lower layers.
     */
    private void pressItem(int mx, int my) {
        boolean hit;
        Transformable hd;

        for (int i = items.size() - 1; i >= 0; --i) {
            PlacedItem pi = getLayer(i);
            hit = mouseBounds(mx, my, pi);

            if (!hit) {
                continue;
            }

            if (pi.getModel() == null) {
                return;
            }

            if (pi.getModel() instanceof Transformable) {
                hd = (Transformable) pi.getModel();
                activeItem = pi;
                activeHandler = hd;
                hd.armDrag();
                hd.beginDrag();

                interactionState = 2;
                return;
            }

            for (Enumeration e = pi.getModel().children(); e.hasMoreElements(); ) {
                BaseNode mi = (BaseNode) e.nextElement();
                Object target = mi.getChild();

                if (target instanceof Transformable) {
                    hd = (Transformable) target;
                    activeItem = pi;
                    activeHandler = hd;
                    hd.armDrag();
                    hd.beginDrag();
                    interactionState = 2;
                    return;
                }
            }
        }
    }

    /**
     * Uses the same top-down search as pressItem but only arms the handler, sets hover and sends
     * it the mapped point. Hitting a layer with no model releases any active handler; hitting
     * nothing leaves the state as it is.
     */
    private void hoverItem(int mx, int my) {
        boolean hit;
        Transformable hd;

        for (int i = items.size() - 1; i >= 0; --i) {
            PlacedItem pi = getLayer(i);
            hit = mouseBounds(mx, my, pi);

            if (!hit) {
                continue;
            }

            if (pi.getModel() == null) {
                if (activeHandler != null) {
                    if (activeHandler.isEnabled()) {
                        activeHandler.disarmDrag();
                    }

                    activeHandler = null;
                    interactionState = 0;
                }

                return;
            }

            if (pi.getModel() instanceof Transformable) {
                hd = (Transformable) pi.getModel();

                if (activeHandler != null && activeHandler != hd && activeHandler.isEnabled()) {
                    activeHandler.disarmDrag();
                }

                // armDrag runs only when the target changes, so repeated moves over the same
                // handler just update its position.
                if (activeHandler != hd) {
                    hd.armDrag();
                }

                activeItem = pi;
                activeHandler = hd;
                interactionState = 1;
                activeItem.mapToSpace(mx, my, localStart, localEnd);
                activeHandler.update(localStart.x, localStart.y, localEnd.x, localEnd.y);
                return;
            }

            for (Enumeration e = pi.getModel().children(); e.hasMoreElements(); ) {
                BaseNode mi = (BaseNode) e.nextElement();
                Object target = mi.getChild();

                if (target instanceof Transformable) {
                    hd = (Transformable) target;

                    if (activeHandler != null && activeHandler != hd) {
                        activeHandler.disarmDrag();
                    }

                    if (activeHandler != hd) {
                        hd.armDrag();
                    }

                    activeItem = pi;
                    activeHandler = hd;
                    interactionState = 1;
                    activeItem.mapToSpace(mx, my, localStart, localEnd);
                    activeHandler.update(localStart.x, localStart.y, localEnd.x, localEnd.y);
                    return;
                }
            }
        }
    }

    /**
     * Resets to idle and drops queued input; activeHandler is left as it is, and the cursor is
     * restored by the next processEvents because the state is then 0.
     */
    public final void clearInteraction() {
        interactionState = 0;
        pendingEvents.removeAllElements();
    }

    public final float getFps() {
        return fps;
    }

    /**
     * dpiChanged is raised only when the toolkit reports a different resolution.
     */
    public final void updateScreenDpi() {
        int nextDpi = getToolkit().getScreenResolution();

        if (nextDpi != screenDpi) {
            screenDpi = nextDpi;
            dpiChanged = true;
        }
    }

    /**
     * Grows dim to cover the largest layer and never shrinks it. In fit-window fit mode, sizes are
     * divided back by the zoom and rounded half up. Example: width 300.4 at zoom 2 gives 150.2,
     * which becomes 150. It returns false and leaves dim untouched when there are no layers.
     */
    public final boolean accumulateSize(Dimension dim) {
        int cnt = getLayerCount();

        for (int i = 0; i < cnt; ++i) {
            PlacedItem pi = getLayer(i);
            float w = pi.getWidth();
            float h = pi.getHeight();

            if (fitMode && fitWindow) {
                w /= zoomX;
                h /= zoomY;
            }

            if (w > dim.width) {
                dim.width = (int) (w + 0.5f);
            }

            if (h > dim.height) {
                dim.height = (int) (h + 0.5f);
            }
        }

        return cnt != 0;
    }

    public final synchronized boolean isMirroredX() {
        return mirrorX;
    }

    public final synchronized boolean isMirroredY() {
        return mirrorY;
    }

    public final Component asComponent() {
        return this;
    }

    public final synchronized boolean isFitMode() {
        return fitMode;
    }

    /**
     * Reports the stretchFill flag, which setTwoPage sets.
     */
    public final synchronized boolean isTwoPage() {
        return stretchFill;
    }

    public final PlacedItem getLayer(int index) {
        return (PlacedItem) items.elementAt(index);
    }

    public final int getLayerCount() {
        return items.size();
    }

    /**
     * Expects the buffer to exist. A new Graphics is created from the buffer for each hit test so
     * pi.hitTest can measure against it, then disposed.
     */
    private boolean mouseBounds(int mx, int my, PlacedItem pi) {
        boolean b = false;
        Graphics g = buffer.getGraphics();

        if (g != null) {
            b = pi.hitTest(mx, my, g);
            g.dispose();
        }

        return b;
    }

    /**
     * Returns true once paint has copied the last full redraw, and false from a full redraw in
     * repaintRegion until the next paint.
     */
    public final boolean isRepaintNeeded() {
        return !screenStale;
    }

    /**
     * Counting stops at two, which is enough to answer whether more than one layer belongs to the
     * model.
     */
    public final boolean hasSeveralLayers(ElementState model) {
        int count = 0;
        int cnt = getLayerCount();

        for (int i = 0; i < cnt && count < 2; ++i) {
            if (getLayer(i).isOwnedBy(model)) {
                ++count;
            }
        }

        return count > 1;
    }

    public final void keyPressed(KeyEvent ke) {
    }

    public final void keyReleased(KeyEvent ke) {
    }

    public final void keyTyped(KeyEvent ke) {
    }

    /**
     * Clicks, presses and releases are queued only when button 1 is involved; moves, drags, enters
     * and exits are always queued.
     */
    public final void mouseClicked(MouseEvent me) {
        queueMouseEvent(me, MouseEvent.BUTTON1_MASK);
    }

    public final void mouseDragged(MouseEvent me) {
        queueMouseEvent(me, -1);
    }

    public final void mouseEntered(MouseEvent me) {
        queueMouseEvent(me, -1);
    }

    public final void mouseExited(MouseEvent me) {
        queueMouseEvent(me, -1);
    }

    public final void mouseMoved(MouseEvent me) {
        queueMouseEvent(me, -1);
    }

    public final void mousePressed(MouseEvent me) {
        queueMouseEvent(me, MouseEvent.BUTTON1_MASK);
    }

    public final void mouseReleased(MouseEvent me) {
        queueMouseEvent(me, MouseEvent.BUTTON1_MASK);
    }

    /**
     * True while a layout rebuild, a re-placement of layers, or a mirror change is waiting to be
     * drawn.
     */
    public final boolean needsRefresh() {
        return isBufferStale() || needsRefresh || transformChanged;
    }

    /**
     * Holds the same lock as repaintRegion and the setters, so the buffer and layout fields do not
     * change during the copy.
     */
    public final synchronized void paint(Graphics g) {
        if (frozen) {
            return;
        }

        // With no buffer the call returns before the frame counter, so nothing is drawn and no
        // frame is counted.
        if (buffer == null) {
            return;
        }

        if (bufferStale) {
            updateLayout();
        }

        // Plain case: only the dirty clip rectangle is copied, at identical source and destination
        // coordinates.
        if (!stretchFill && !singleEditable && !mirrorX && !mirrorY) {
            clipBounds = g.getClipBounds();
            int startX = clipBounds.x;
            int startY = clipBounds.y;
            int endX = startX + clipBounds.width;
            int endY = startY + clipBounds.height;
            g.drawImage(buffer, startX, startY, endX, endY, startX, startY, endX, endY, this);
        } else if (mirrorX || mirrorY) {
            int startX = mirrorX ? getSize().width : 0;
            int endX = mirrorX ? 0 : getSize().width;
            int startY = mirrorY ? getSize().height : 0;
            int endY = mirrorY ? 0 : getSize().height;
            g.drawImage(buffer, startX, startY, endX, endY, 0, 0, bufferWidth, bufferHeight, this);
        } else {
            // Stretched case: the whole buffer is scaled to the canvas size.
            g.drawImage(buffer, 0, 0, getSize().width, getSize().height, this);
        }

        screenStale = false;
        ++frameCount;
        long now = SystemClock.now();

        // Only after at least 1000 units since the last sample is a new sample written.
        if (now - lastFpsTime < 1000L) {
            return;
        }

        // Record one sample per second and average over the last ten
        frameSamples[sampleIndex] = frameCount;
        timeSamples[sampleIndex] = now - lastFpsTime;
        ++sampleIndex;

        if (sampleIndex >= 10) {
            sampleIndex = 0;
        }

        int totalFrames = 0;
        long totalTime = 0L;

        for (int i = 0; i < 10; ++i) {
            totalFrames += frameSamples[i];
            totalTime += timeSamples[i];
        }

        // Example: slots totalling 600 frames over 10000 ms give 60.0; a raw 59.97 is truncated to
        // 59.9 by the next line.
        fps = (float) totalFrames / ((float) totalTime / 1000.0F);
        fps = (float) ((int) (fps * 10.0F)) / 10.0F;
        frameCount = 0;
        lastFpsTime = now;
    }

    /**
     * The new size takes effect only in fit mode: the stretched layouts rebuild the buffer, while
     * fit-window mode only recomputes zoom.
     */
    public final synchronized void setContentSize(int width, int height) {
        logicalWidth = width;
        logicalHeight = height;

        if (fitMode) {
            if (stretchFill || singleEditable) {
                updateLayout();
            } else if (fitWindow) {
                updateZoom();
            }
        }
    }

    /**
     * Call this repeatedly from a driving loop; input has no effect until it runs. When no layer
     * has a model and nothing is in progress, queued events are discarded unprocessed.
     */
    public final void processEvents() {
        if (itemsChanged) {
            hasTargets = false;
            int cnt = getLayerCount();

            for (int i = 0; i < cnt && !hasTargets; ++i) {
                hasTargets = getLayer(i).getModel() != null;
            }

            itemsChanged = false;
        }

        if (!hasTargets && interactionState == 0) {
            pendingEvents.removeAllElements();
        }

        while (!pendingEvents.isEmpty()) {
            int mx = 0;
            int my = 0;
            MouseEvent me;
            // Locks the Vector itself, the same lock its synchronized methods use, so reading and
            // removing the head is one step against concurrent appends.
            synchronized (pendingEvents) {
                me = (MouseEvent) pendingEvents.firstElement();
                pendingEvents.removeElementAt(0);
            }

            mx = me.getX();
            my = me.getY();

            // Undoes paint's mirroring and then its stretch, so hit tests run in buffer pixels.
            // Example: scale 1.5 and screen x 300 become buffer x 200.
            if (mirrorX) {
                mx = getSize().width - mx;
            }

            if (mirrorY) {
                my = getSize().height - my;
            }

            if (scaling) {
                mx = (int) ((float) mx / scale);
                my = (int) ((float) my / scale);
            }

            // States: 0 idle, 1 hover, 2 capture, 3 outside-drag. Event ids not named in a state's
            // switch are ignored in that state.
            switch (interactionState) {
                case 0:
                    switch (me.getID()) {
                        case MouseEvent.MOUSE_MOVED:
                            hoverItem(mx, my);
                            break;
                        case MouseEvent.MOUSE_PRESSED:
                            pressItem(mx, my);
                        default:
                            break;
                    }

                    break;
                case 1:
                    switch (me.getID()) {
                        case MouseEvent.MOUSE_PRESSED:
                            handlePress(mx, my);
                            break;
                        case MouseEvent.MOUSE_EXITED:
                            cancelInteraction(mx, my);
                            break;
                        case MouseEvent.MOUSE_MOVED:
                            handleDrag(mx, my);
                        default:
                            break;
                    }

                    break;
                case 2:
                    switch (me.getID()) {
                        case MouseEvent.MOUSE_DRAGGED:
                            moveActive(mx, my);
                            break;
                        case MouseEvent.MOUSE_RELEASED:
                            releaseActive(mx, my);
                        default:
                            break;
                    }

                    break;
                case 3:
                    switch (me.getID()) {
                        case MouseEvent.MOUSE_DRAGGED:
                            moveDragged(mx, my);
                            break;
                        case MouseEvent.MOUSE_RELEASED:
                            releaseOutside(mx, my);
                        default:
                            break;
                    }
            }
        }

        // A hand cursor is shown while any interaction is active, and the previous cursor is saved
        // once and restored on return to idle.
        if (interactionState == 0) {
            if (savedCursor != null) {
                setCursor(savedCursor);
                savedCursor = null;
            }
        } else if (savedCursor == null) {
            savedCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        idle = true;
    }

    /**
     * Asks every layer to recompute its bounds, in layer order.
     */
    public final void refreshLayers() {
        int cnt = getLayerCount();

        for (int i = 0; i < cnt; ++i) {
            getLayer(i).refreshBounds();
        }
    }

    /**
     * Raising itemsChanged makes processEvents find that no targets remain.
     */
    public final void removeAll() {
        items.removeAllElements();
        itemsChanged = true;
    }

    /**
     * Draws into the buffer and schedules the screen update. A model with no pending re-placement
     * takes the partial path; a null model or needsRefresh redraws everything.
     */
    public final synchronized void repaintRegion(ElementState model) {
        if (!paused) {
            // updateSingleLayerFlag runs only if the first two checks fail. It has a side effect on
            // singleEditable, and a change in editable status forces a layout.
            if (buffer == null || bufferStale || updateSingleLayerFlag()) {
                updateLayout();
            }

            if (buffer != null) {
                Graphics g = buffer.getGraphics();
                if (g != null) {
                    // The first layer owned by the model sets the clip to its bounds, and each
                    // later layer that intersects it is repainted on top. Layers below it are not
                    // repainted. If no layer is owned, the rectangle stays 0x0.
                    if (model != null && !needsRefresh) {
                        int x = 0;
                        int y = 0;
                        int w = 0;
                        int h = 0;
                        PlacedItem primary = null;
                        int cnt = getLayerCount();

                        for (int i = 0; i < cnt; ++i) {
                            PlacedItem pi = getLayer(i);

                            if (primary == null) {
                                if (pi.isOwnedBy(model)) {
                                    primary = pi;
                                    Rectangle r = pi.getBounds();
                                    x = r.x;
                                    y = r.y;
                                    w = r.width;
                                    h = r.height;
                                    g.setClip(x, y, w, h);
                                    pi.paint(g);
                                }
                            } else if (pi.intersects(primary)) {
                                pi.paint(g);
                            }
                        }

                        g.dispose();
                        // The rectangle is mirrored in the buffer as paint mirrors it.
                        if (mirrorX) {
                            x = bufferWidth - x - w;
                        }
                        if (mirrorY) {
                            y = bufferHeight - y - h;
                        }
                        if (!scaling) {
                            repaint(x, y, w, h);
                        } else {
                            // Scaled case: the rectangle is widened for rounding. Example: x 100,
                            // w 50 at scale 1.5 gives x 149 and w 79.
                            repaint((int) ((float) x * scale - 1.0F),
                                    (int) ((float) y * scale - 1.0F),
                                    (int) ((float) w * scale + 4.5D),
                                    (int) ((float) h * scale + 4.5D));
                        }
                    } else {
                        // Full redraw: the overlay first, then every layer bottom to top,
                        // re-placed with the current zoom and offsets when needsRefresh is set.
                        if (overlay != null) {
                            overlay.paint(g);
                        }

                        int cnt = getLayerCount();

                        for (int i = 0; i < cnt; ++i) {
                            PlacedItem pi = getLayer(i);
                            if (needsRefresh) {
                                pi.setPlacement(offsetX, offsetY, zoomX, zoomY, fitMode && fitWindow);
                            }

                            pi.paint(g);
                        }

                        needsRefresh = false;
                        g.dispose();
                        // Marks a full frame as waiting for paint until paint copies it.
                        screenStale = true;
                        if (stretchFill || singleEditable) {
                            repaint();
                        } else {
                            repaint(0, 0, bufferWidth, bufferHeight);
                        }
                    }

                    // The mirror change counts as drawn after either path, since paint applies
                    // mirroring at copy time.
                    transformChanged = false;
                }
            }
        }
    }

    public final void setOverlay(ImageComponent o) {
        this.overlay = o;
        if (o != null) {
            o.resize(bufferWidth, bufferHeight);
        }
    }

    /**
     * Switching modes changes both the zoom formula and the offsets, so layers are re-placed on
     * the next full redraw.
     */
    public final synchronized void setFitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
        updateZoom();
    }

    public final synchronized void setMirrorX(boolean mirror) {
        // A change stays pending until the next repaint, so setting the same value again keeps it.
        transformChanged |= mirrorX != mirror;
        this.mirrorX = mirror;
    }

    public final synchronized void setMirrorY(boolean mirror) {
        transformChanged |= mirrorY != mirror;
        this.mirrorY = mirror;
    }

    /**
     * Nothing happens if the value is unchanged; otherwise it is a full relayout for the stretched
     * layouts, or just a zoom update in fit-window mode.
     */
    public final synchronized void setFitMode(boolean fitToCanvas) {
        if (fitMode != fitToCanvas) {
            fitMode = fitToCanvas;
            if (stretchFill || singleEditable) {
                updateLayout();
            } else if (fitWindow) {
                updateZoom();
            }
        }
    }

    /**
     * In fit mode, zoom is the tighter buffer-to-content ratio and the offsets are half the buffer
     * in logical units. Example: buffer 800x600, content 400x300 gives zoom 2 and offsets 200,
     * 150. Without fitWindow, zoom is half the width. Example: 800x600 gives zoom 400, offsetX 1,
     * offsetY 0.75.
     */
    private void updateZoom() {
        if (buffer == null) {
            return;
        }

        if (fitWindow) {
            zoomX = 1.0F;

            if (!stretchFill && !singleEditable && fitMode && logicalWidth > 0 && logicalHeight > 0) {
                zoomX = Math.min((float) bufferWidth / (float) logicalWidth, (float) bufferHeight / (float) logicalHeight);
            }
        } else {
            zoomX = (float) bufferWidth / 2.0F;
        }

        zoomY = zoomX;

        if (!fitWindow) {
            offsetX = 1.0F;
            offsetY = (float) bufferHeight / (float) bufferWidth;
        } else {
            offsetX = (float) bufferWidth / (2.0F * zoomX);
            offsetY = (float) bufferHeight / (2.0F * zoomY);
        }

        needsRefresh = true;
    }

    /**
     * When a single editable layer exists, the layout condition is already met, so toggling
     * stretchFill would not change the buffer and the relayout is skipped.
     */
    public final synchronized void setTwoPage(boolean twoPage) {
        if (stretchFill != twoPage) {
            stretchFill = twoPage;
            if (!singleEditable) {
                updateLayout();
            }
        }
    }

    /**
     * Release after leaving the item: the drag ends, the state goes idle, and hover is
     * re-evaluated at the release point.
     */
    private void releaseOutside(int mx, int my) {
        activeHandler.endDrag();
        activeHandler = null;
        interactionState = 0;
        hoverItem(mx, my);
    }

    /**
     * Release inside the item: the drag ends and the state returns to hover; hoverItem may then
     * pick a different handler.
     */
    private void releaseActive(int mx, int my) {
        activeHandler.endDrag();
        interactionState = 1;
        hoverItem(mx, my);
    }

    /**
     * Skips the default background clear and goes straight to copying the buffer, which covers the
     * area being repainted.
     */
    public final void update(Graphics g) {
        paint(g);
    }

    public final boolean isBufferStale() {
        return bufferStale;
    }
}
