/*
 * Swing component that draws layered items into an off-screen image and copies that image to the
 * screen, stretched or mirrored when needed. The mouse listeners only queue events. processEvents
 * later drains the queue, maps each point into buffer space, and runs a four-state pointer machine
 * that arms, drags and releases Transformable handles found under the pointer. repaintRegion draws
 * either every layer, or the layers overlapping one element's layer, into the buffer and requests
 * a screen repaint. paint then copies the buffer and keeps a rolling frame rate. The fit, two-page
 * and mirror setters change the buffer size (recomputeBuffer) or the layer placement
 * (updateTransform), and the next repaintRegion applies the change.
 */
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

import javax.swing.JComponent;

final public class DrawingCanvas extends JComponent
        implements CanvasView, ComponentListener, MouseListener, MouseMotionListener,
        KeyListener {

    /**
     * Screen resolution in dots per inch, refreshed by updateDpi; a change sets dirty.
     */
    private int dpi = 72;

    // Pointer interaction states
    static final private int NONE = 0;
    /**
     * A handle is armed under the pointer and no button is held.
     */
    static final private int FOCUS = 1;
    /**
     * The armed handle is being pressed or dragged while the pointer is over its layer.
     */
    static final private int GRAB = 2;
    /**
     * A drag goes on after the pointer left the handle's layer; the handle is disarmed until the
     * pointer returns.
     */
    static final private int SCANNING = 3;

    private boolean dirty = true;

    /**
     * Set while the component is hidden; repaintRegion draws nothing then.
     */
    private volatile boolean hidden = false;
    /**
     * Layers in paint order: index 0 is painted first, and hit tests scan from the last index
     * down, so later layers act as the top ones.
     */
    final private Vector layers;
    /**
     * Set by add and remove so that processEvents recounts anyLayerHasHandler.
     */
    private boolean layersChanged;
    /**
     * True when some layer has a model; when none does and no interaction is running, queued
     * events are dropped unread.
     */
    private boolean anyLayerHasHandler;
    /**
     * Off-screen image that every layer is drawn into, sized bufferWidth by bufferHeight by
     * recomputeBuffer, and null when that size is zero or negative.
     */
    private Image buffer;
    /**
     * Set on resize, on addNotify, or when the component is shown with no buffer; the next paint
     * or repaintRegion rebuilds the buffer.
     */
    private volatile boolean bufferStale;

    private int bufferWidth;
    private int bufferHeight;
    private boolean fitMode;
    private int contentWidth;
    private int contentHeight;
    /**
     * Kept by updateSingleLayerFlag; together with twoPage it selects the scaled, whole-buffer
     * drawing mode.
     */
    private boolean singleEditable;
    private boolean twoPage;
    /**
     * True when the buffer follows the content size instead of the component size; mouse points
     * are then divided by scaleFactor and repaint rectangles multiplied by it.
     */
    private boolean scaled;
    /**
     * Screen pixels per buffer pixel, used only while scaled is true.
     */
    private float scaleFactor;
    private boolean mirrorX;
    private boolean mirrorY;

    /**
     * Set by updateTransform; repaintRegion then re-places every layer and draws the full buffer
     * before clearing it.
     */
    private volatile boolean needsLayout;
    /**
     * Mirror change not yet drawn; cleared by repaintRegion.
     */
    private volatile boolean transformChanged;
    /**
     * Placement handed to every layer. Both branches of updateTransform keep offsetX*zoomX at half
     * of bufferWidth and offsetY*zoomY at half of bufferHeight.
     */
    private float offsetX;
    private float offsetY;
    private float zoomX = 1;
    private float zoomY = 1;
    private volatile boolean fitWindow = true;


    /**
     * Painted into the buffer before the layers on full redraws, and resized whenever the buffer
     * is recreated.
     */
    private ImageComponent overlay;

    private volatile boolean paused = false;
    /**
     * Set when repaintRegion asks for a screen repaint, and cleared by paint.
     */
    private volatile boolean repaintPending = false;


    private Rectangle clipBounds;
    /**
     * Frame-rate bookkeeping. frameCount counts paints since lastFpsTime. Once at least 1000 ms
     * have passed, paint stores that count and the elapsed milliseconds in slot fpsIndex of two
     * ten-slot rings, and fps is worked out from the ring totals.
     */
    public long lastFpsTime = SystemClock.now();
    public int frameCount;
    public float fps;
    public int fpsIndex = 0;
    public int[] frameCounts = new int[10];
    public long[] frameTimes = new long[10];

    /**
     * One of NONE, FOCUS, GRAB or SCANNING; it changes only through the handlers called by
     * processEvents and through clearInteraction.
     */
    private int interactionState = NONE;

    private MouseEvent probeEvent = new MouseEvent(
            this, 499, 0, 0,
            0, 0, 0, false);

    private boolean idle = true;
    /**
     * Mouse events added by the listeners and drained in arrival order by processEvents.
     */
    private Vector pendingEvents = new Vector();

    /**
     * Layer used for hit tests and coordinate mapping of the current handle; it is set together
     * with activeHandle but is never reset to null.
     */
    private PlacedItem activeLayer;
    private Transformable activeHandle;

    /**
     * Scratch points filled by mapToSpace and passed to the handle's update, reused for every
     * event.
     */
    private FloatPoint startPoint = new FloatPoint();
    private FloatPoint endPoint = new FloatPoint();
    /**
     * Cursor in place before the interaction began; non-null only while the hand cursor is shown.
     */
    private Cursor savedCursor;

    /**
     * The buffer is not made here; repaintRegion creates it through recomputeBuffer.
     */
    public DrawingCanvas() {
        layers = new Vector(8, 8);
        updateDpi();
        addComponentListener(this);
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * An index of -1 appends the layer, making it the topmost; any other index inserts it before
     * the layer at that position.
     */
    public final void addLayer(PlacedItem layer, int index) {
        if (index == -1)
            layers.addElement(layer);
        else
            layers.insertElementAt(layer, index);
        // Gives the new layer the current placement at once, so it matches the other layers before
        // the next layout pass.
        layer.setPlacement(offsetX, offsetY, zoomX, zoomY, fitMode && fitWindow);
        layersChanged = true;
    }

    /**
     * An AWT component can only create an off-screen image once it has a peer, so the buffer is
     * rebuilt after addNotify.
     */
    public void addNotify() {
        super.addNotify();
        bufferStale = true;
    }

    /**
     * Press in FOCUS: over the active layer, the focused handle starts a drag and the state
     * becomes GRAB; elsewhere the hover selection runs again.
     */
    private final void pressHandleOrSelect(int x, int y) {
        if (hitTest(x, y, activeLayer)) {
            activeHandle.beginDrag();
            interactionState = GRAB;
        } else {
            releaseOrSelect(x, y);
        }
    }

    /**
     * Hover in FOCUS: focusHandle may move the focus to another handle. If it ends in NONE,
     * nothing is left to drop. Otherwise, when the pointer is not over the active layer, the
     * handle is disarmed (if enabled) and dropped.
     */
    private final void releaseOrSelect(int x, int y) {
        focusHandle(x, y);
        if (interactionState == NONE)
            return;
        if (!hitTest(x, y, activeLayer)) {
            if (activeHandle.isEnabled()) {
                activeHandle.disarmDrag();
            }
            activeHandle = null;
            interactionState = NONE;
        }
    }

    public void componentHidden(ComponentEvent e) {
        hidden = true;
    }

    public void componentMoved(ComponentEvent e) {

    }

    public void componentResized(ComponentEvent e) {
        bufferStale = true;
    }

    /**
     * A buffer kept from before hiding is reused; only a missing one is marked for rebuild.
     */
    public void componentShown(ComponentEvent e) {
        if (buffer == null)
            bufferStale = true;
        hidden = false;
    }

    /**
     * Chooses the buffer size. It matches the component unless content is known and a single-layer or
     * two-page fit applies; then the buffer keeps the content aspect and scaleFactor maps buffer
     * to screen. Example: 400x300 window and 200x100 content give scaleX 2 and scaleY 3, so the
     * buffer is 200x150 with scale 2.
     */
    private final void recomputeBuffer() {
        int width, height;
        width = getSize().width;
        height = getSize().height;
        int newWidth;
        int newHeight;

        // Negated, this is the scaled case: twoPage or singleEditable, and fitMode or
        // (singleEditable without fitWindow), and both content sizes positive. Example for the
        // other branch: a 400x300 window and 100x100 content give scaleX 4 and scaleY 3, so the
        // buffer is 133x100 and scaleFactor is 3.
        if (!twoPage && !singleEditable || !fitMode && (fitWindow || !singleEditable) ||
                contentWidth <= 0 || contentHeight <= 0) {
            scaled = false;
            newWidth = width;
            newHeight = height;
        } else {
            scaled = true;
            float scaleX = width / (float) contentWidth;
            float scaleY = (float) height / contentHeight;
            if (scaleX < scaleY) {
                newWidth = contentWidth;
                newHeight = (int) (height / scaleX);
                scaleFactor = width / (float) contentWidth;
            } else {
                newWidth = (int) (width / scaleY);
                newHeight = contentHeight;
                scaleFactor = height / (float) contentHeight;
            }
        }
        // The image is recreated only when the size changes; otherwise only the transform is
        // refreshed. A zero or negative size leaves buffer null and bufferStale as it was.
        if (buffer == null ||
                bufferWidth != newWidth ||
                bufferHeight != newHeight) {
            bufferWidth = newWidth;
            bufferHeight = newHeight;
            if (bufferWidth <= 0 || bufferHeight <= 0)
                buffer = null;
            else {
                if (bufferWidth != 0 && bufferHeight != 0) {
                    buffer = createImage(bufferWidth, bufferHeight);
                    if (overlay != null)
                        overlay.resize(bufferWidth, bufferHeight);
                }
                updateTransform();
                bufferStale = false;
            }
        } else {
            bufferStale = false;
            updateTransform();
        }
    }

    /**
     * Drag in SCANNING: coming back over the active layer re-arms the handle and returns to GRAB.
     * Either way the handle receives the mapped position.
     */
    private final void dragHandle(int x, int y) {
        if (hitTest(x, y, activeLayer)) {
            activeHandle.armDrag();
            interactionState = GRAB;
        }
        activeLayer.mapToSpace(x, y, startPoint, endPoint);
        activeHandle.update(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
    }

    /**
     * Drag in GRAB: moves the handle to the mapped position. Leaving the layer then disarms the
     * handle and switches to SCANNING, where the drag goes on until release.
     */
    private final void continueDrag(int x, int y) {
        activeLayer.mapToSpace(x, y, startPoint, endPoint);
        activeHandle.update(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        if (!hitTest(x, y, activeLayer)) {
            activeHandle.disarmDrag();
            interactionState = SCANNING;
        }
    }

    /**
     * Sets singleEditable only when there is exactly one layer and it is editable. Returns true on change
     * so the caller can rebuild the buffer.
     */
    private final boolean updateSingleLayerFlag() {
        boolean single = false;
        if (getLayerCount() == 1)
            single = getLayer(0).isEditable();
        boolean changed = single != singleEditable;
        singleEditable = single;
        return changed;
    }

    /**
     * The pointer left the component while a handle was focused; the handle is dropped and the
     * state returns to NONE.
     */
    private final void releaseHandle(int x, int y) {
        if (activeHandle.isEnabled())
            activeHandle.disarmDrag();
        activeHandle = null;
        interactionState = NONE;
    }

    /**
     * A mask of -1 accepts any event. Otherwise the modifiers must share a bit with the mask, so
     * clicks, presses and releases are kept only for button 1.
     */
    private final void queueEvent(MouseEvent e, int mask) {
        if (mask == -1 || (e.getModifiers() & mask) != 0) {
            pendingEvents.addElement(e);
        }
    }

    /**
     * Press in NONE. Layers are scanned from the top down. The first hit layer that has no model
     * ends the search. If the hit layer's model, or the first Transformable child of that model,
     * is found, it becomes the active handle, is armed and begun, and the state becomes GRAB. A
     * hit layer with a model but no Transformable child lets the scan go on to lower layers.
     */
    private final void selectHandleOnPress(int x, int y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            PlacedItem rt = getLayer(i);
            if (hitTest(x, y, rt)) {
                if (rt.getModel() == null)
                    break;
                if (rt.getModel() instanceof Transformable) {
                    Transformable trans = (Transformable) rt.getModel();
                    activeLayer = rt;
                    activeHandle = trans;
                    trans.armDrag();
                    trans.beginDrag();
                    interactionState = GRAB;
                    return;
                } else {
                    for (Enumeration e = rt.getModel().children(); e.hasMoreElements(); ) {
                        VisualElement target = ((BaseNode) e.nextElement()).getChild();
                        if (target instanceof Transformable) {
                            Transformable trans = (Transformable) target;
                            activeLayer = rt;
                            activeHandle = trans;
                            trans.armDrag();
                            trans.beginDrag();
                            interactionState = GRAB;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Hover selection, with the same top-down search as selectHandleOnPress. Here the handle is
     * only armed, the state becomes FOCUS, and the handle receives the mapped pointer position. A
     * hit layer with no model drops the current handle. If no layer is hit, nothing changes.
     */
    private final void focusHandle(int x, int y) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            PlacedItem rt = getLayer(i);
            if (hitTest(x, y, rt)) {
                if (rt.getModel() == null) {
                    if (activeHandle != null) {
                        if (activeHandle.isEnabled())
                            activeHandle.disarmDrag();
                        activeHandle = null;
                        interactionState = NONE;
                    }
                    break;
                }
                if (rt.getModel() instanceof Transformable) {
                    Transformable trans = (Transformable) rt.getModel();
                    // The previous handle is disarmed only if it is a different handle and
                    // enabled. A handle that is already active is not armed again.
                    if (activeHandle != null && activeHandle != trans &&
                            activeHandle.isEnabled())
                        activeHandle.disarmDrag();
                    if (activeHandle != trans)
                        trans.armDrag();
                    activeLayer = rt;
                    activeHandle = trans;
                    interactionState = FOCUS;
                    activeLayer.mapToSpace(x, y, startPoint, endPoint);
                    activeHandle.update(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
                    return;
                } else {
                    for (Enumeration e = rt.getModel().children(); e.hasMoreElements(); ) {
                        VisualElement target = ((BaseNode) e.nextElement()).getChild();
                        if (target instanceof Transformable) {
                            Transformable trans = (Transformable) target;
                            // In this child branch the previous handle is disarmed without
                            // checking isEnabled.
                            if (activeHandle != null && activeHandle != trans)
                                activeHandle.disarmDrag();
                            if (activeHandle != trans)
                                trans.armDrag();
                            activeLayer = rt;
                            activeHandle = trans;
                            interactionState = FOCUS;
                            activeLayer.mapToSpace(x, y, startPoint, endPoint);
                            activeHandle.update(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns to NONE and empties the queue; the active handle is neither disarmed nor cleared.
     */
    public final void clearInteraction() {
        interactionState = NONE;
        pendingEvents.removeAllElements();
    }

    public final float getFps() {
        return fps;
    }

    public final void updateDpi() {
        int val = getToolkit().getScreenResolution();
        if (val != dpi) {
            dpi = val;
            dirty = true;
        }
    }

    /**
     * Grows size to the largest layer extent, rounding half up. In fit-to-window mode, extents are
     * divided by the zoom to give unzoomed sizes; for example, a 300-wide layer at zoom 2 counts
     * as 150. Returns whether there was any layer.
     */
    public final boolean accumulateSize(Dimension size) {
        int count = getLayerCount();
        for (int i = 0; i < count; i++) {
            PlacedItem rx = getLayer(i);
            float xx = rx.getWidth();
            float yy = rx.getHeight();
            if (fitMode && fitWindow) {
                xx /= zoomX;
                yy /= zoomY;
            }
            if (xx > size.width) size.width = (int) (xx + .5f);
            if (yy > size.height) size.height = (int) (yy + .5f);
        }
        return (count != 0);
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

    public final synchronized boolean isTwoPage() {
        return twoPage;
    }

    public final PlacedItem getLayer(int index) {
        return (PlacedItem) layers.elementAt(index);
    }

    public final int getLayerCount() {
        return layers.size();
    }

    /**
     * The layer tests the point against a Graphics taken from the buffer, which is disposed
     * afterwards. buffer must exist; the result is false when no Graphics is returned.
     */
    private final boolean hitTest(int x, int y, PlacedItem rt) {
        boolean hit = false;
        Graphics buf0 = buffer.getGraphics();
        if (buf0 != null) {
            hit = rt.hitTest(x, y, buf0);
            buf0.dispose();
        }
        return hit;
    }

    /**
     * True once paint has run since repaintRegion last asked for a repaint.
     */
    public final boolean isRepaintNeeded() {
        return !repaintPending;
    }

    /**
     * Counting stops at two, because only "more than one" matters.
     */
    public final boolean hasSeveralLayers(ElementState state) {
        boolean more = false;
        int count = getLayerCount();
        int layerCount = 0;
        for (int i = 0; i < count && layerCount < 2; i++) {
            PlacedItem rt = getLayer(i);
            if (rt.isOwnedBy(state)) layerCount++;
        }
        if (layerCount > 1) more = true;
        return more;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public final void mouseClicked(MouseEvent e) {
        queueEvent(e, MouseEvent.BUTTON1_MASK);
    }

    public final void mouseDragged(MouseEvent e) {
        queueEvent(e, -1);
    }

    public final void mouseEntered(MouseEvent e) {
        queueEvent(e, -1);
    }

    public final void mouseExited(MouseEvent e) {
        queueEvent(e, -1);
    }

    public final void mouseMoved(MouseEvent e) {
        queueEvent(e, -1);
    }

    public final void mousePressed(MouseEvent e) {
        queueEvent(e, MouseEvent.BUTTON1_MASK);
    }

    public final void mouseReleased(MouseEvent e) {
        queueEvent(e, MouseEvent.BUTTON1_MASK);
    }

    /**
     * True while a rebuild, a relayout or an undrawn mirror change is pending.
     */
    public final boolean needsRefresh() {
        return isBufferStale() || needsLayout || transformChanged;
    }

    /**
     * Synchronized like repaintRegion and the setters, so the buffer and the mode flags do not
     * change halfway through a draw.
     */
    final synchronized public void paint(Graphics g0) {
        if (!paused && buffer != null) {
            if (bufferStale)
                recomputeBuffer();

            // In these modes the buffer and the screen differ in size or orientation, so the whole
            // buffer is stretched over the component.
            if (twoPage || singleEditable ||
                    mirrorX || mirrorY) {
                if (!mirrorX && !mirrorY) {
                    g0.drawImage(buffer, 0, 0, getSize().width, getSize().height, this);
                } else {
                    // Mirroring swaps destination corners: with mirrorX and width 400, buffer
                    // column 0 lands at x 400 and column bufferWidth lands at x 0.
                    int x1 = mirrorX ? getSize().width : 0;
                    int x2 = mirrorX ? 0 : getSize().width;
                    int y1 = mirrorY ? getSize().height : 0;
                    int y2 = mirrorY ? 0 : getSize().height;
                    g0.drawImage(buffer, x1, y1, x2, y2,
                            0, 0, bufferWidth, bufferHeight, this);
                }
            } else {
                // Here buffer pixels and screen pixels match one to one, so only the clip
                // rectangle is copied.
                clipBounds = g0.getClipBounds();
                int x1 = clipBounds.x;
                int y1 = clipBounds.y;
                int x2 = x1 + clipBounds.width;
                int y2 = y1 + clipBounds.height;
                g0.drawImage(buffer, x1, y1, x2, y2, x1, y1, x2, y2, this);
            }
            repaintPending = false;
            frameCount++;
            long lastTime = SystemClock.now();
            // Example: when the ten slots hold 300 frames over 10000 ms in total, fps is 300 / 10
            // = 30.0. Unfilled slots add 0 frames and 0 ms.
            if (lastTime - lastFpsTime >= 1000) {
                frameCounts[fpsIndex] = frameCount;
                frameTimes[fpsIndex] = lastTime - lastFpsTime;
                fpsIndex++;
                if (fpsIndex >= 10) fpsIndex = 0;
                int totalFrames = 0;
                long totalTime = 0l;
                for (int counter = 0; counter < 10; counter++) {
                    totalFrames += frameCounts[counter];
                    totalTime += frameTimes[counter];
                }
                fps = totalFrames / (totalTime / 1000f);
                // Truncates to one decimal; for example, 29.97 becomes 29.9.
                fps = (int) (fps * 10) / 10f;
                frameCount = 0;
                lastFpsTime = lastTime;
            }
        }
    }

    /**
     * Content size matters only in fitMode: the scaled modes need a new buffer size, and fit to
     * window needs a new zoom.
     */
    public final synchronized void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        if (fitMode) {
            if (twoPage || singleEditable)
                recomputeBuffer();
            else if (fitWindow)
                updateTransform();
        }
    }

    public final void processEvents() {
        // The handler flag is recounted only after add or remove, and it stops at the first layer
        // that has a model.
        if (layersChanged) {
            anyLayerHasHandler = false;
            int count = getLayerCount();
            for (int i = 0;
                 i < count && !anyLayerHasHandler;
                 i++) {
                anyLayerHasHandler = (getLayer(i).getModel() != null);
            }
            layersChanged = false;
        }
        if (!anyLayerHasHandler && interactionState == NONE) {
            pendingEvents.removeAllElements();
        }
        while (!pendingEvents.isEmpty()) {
            MouseEvent e = null;
            // Vector's own methods lock on the vector, so this block makes reading and removing
            // the head one step with respect to listener additions.
            synchronized (pendingEvents) {
                e = (MouseEvent) pendingEvents.firstElement();
                pendingEvents.removeElementAt(0);
            }
            int xPos = e.getX();
            int yPos = e.getY();

            // Points are mirrored in component space and then scaled into buffer space. Example:
            // width 400 with mirrorX, x 100 becomes 300, and with scaleFactor 2 it becomes 150.
            if (mirrorX)
                xPos = getSize().width - xPos;
            if (mirrorY)
                yPos = getSize().height - yPos;

            if (scaled) {
                xPos = (int) (xPos / scaleFactor);
                yPos = (int) (yPos / scaleFactor);
            }

            // Transitions: NONE goes to FOCUS on hover or to GRAB on press; FOCUS goes to GRAB on
            // press over the layer; GRAB goes to SCANNING when dragged off the layer and back to
            // FOCUS on release; SCANNING goes back to GRAB when dragged over the layer and to NONE
            // on release.
            switch (interactionState) {
                case NONE:
                    switch (e.getID()) {
                        case MouseEvent.MOUSE_PRESSED:
                            selectHandleOnPress(xPos, yPos);
                            break;
                        case MouseEvent.MOUSE_MOVED:
                            focusHandle(xPos, yPos);
                            break;
                        default:
                            break;
                    }
                    break;
                case FOCUS:
                    switch (e.getID()) {
                        case MouseEvent.MOUSE_PRESSED:
                            pressHandleOrSelect(xPos, yPos);
                            break;
                        case MouseEvent.MOUSE_MOVED:
                            releaseOrSelect(xPos, yPos);
                            break;
                        case MouseEvent.MOUSE_EXITED:
                            releaseHandle(xPos, yPos);
                            break;
                        default:
                            break;
                    }
                    break;
                case GRAB:
                    switch (e.getID()) {
                        case MouseEvent.MOUSE_RELEASED:
                            rebindHandle(xPos, yPos);
                            break;
                        case MouseEvent.MOUSE_DRAGGED:
                            continueDrag(xPos, yPos);
                            break;
                        default:
                            break;
                    }
                    break;
                case SCANNING:
                    switch (e.getID()) {
                        case MouseEvent.MOUSE_RELEASED:
                            endHandleAndSelect(xPos, yPos);
                            break;
                        case MouseEvent.MOUSE_DRAGGED:
                            dragHandle(xPos, yPos);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // The hand cursor is shown during any interaction, and the saved cursor comes back when
        // the state returns to NONE.
        if (interactionState == NONE) {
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

    public final void refreshLayers() {
        for (int i = 0; i < getLayerCount(); i++)
            getLayer(i).refreshBounds();
    }

    /**
     * layersChanged makes the next processEvents recount the handler flag.
     */
    public final void remove(int index) {
        layers.removeElementAt(index);
        layersChanged = true;
    }

    public final void removeAll() {
        layers.removeAllElements();
        layersChanged = true;
    }

    /**
     * Synchronized with paint and the setters so the buffer is not rebuilt or copied while it is
     * being drawn into.
     */
    final synchronized public void repaintRegion(ElementState state) {
        if (!hidden) {
            // Because || stops at the first true operand, updateSingleLayerFlag runs only when the
            // buffer exists and is not stale. A change it reports also forces a rebuild, because
            // singleEditable affects the buffer size.
            if (buffer == null || bufferStale ||
                    updateSingleLayerFlag())
                recomputeBuffer();
            if (buffer != null) {
                Graphics g0 = buffer.getGraphics();
                if (g0 != null) {
                    // A full redraw happens when no element is given or a relayout is pending: the
                    // overlay first, then every layer bottom-up, re-placed if needed.
                    if (state == null || needsLayout) {
                        if (overlay != null)
                            overlay.paint(g0);
                        for (int i = 0, count = getLayerCount(); i < count; i++) {
                            PlacedItem rx = getLayer(i);
                            if (needsLayout)
                                rx.setPlacement(offsetX, offsetY, zoomX, zoomY, fitMode && fitWindow);
                            rx.paint(g0);
                        }
                        needsLayout = false;
                        g0.dispose();

                        repaintPending = true;
                        // In the scaled modes the buffer does not match screen pixels, so the
                        // whole component is repainted; otherwise the buffer's own extent is
                        // repainted.
                        if (twoPage || singleEditable)
                            repaint();
                        else {
                            repaint(0, 0, bufferWidth, bufferHeight);
                        }
                    } else {
                        // Partial redraw. The first layer owned by state sets the clip to its
                        // bounds. Later layers are redrawn only if they intersect it, and layers
                        // before it are not drawn.
                        int bX = 0;
                        int bY = 0;
                        int bWidth = 0;
                        int bHeight = 0;
                        PlacedItem firstLayer = null;
                        int count = getLayerCount();
                        for (int i = 0; i < count; i++) {
                            PlacedItem rx = getLayer(i);
                            if (firstLayer == null) {
                                if (rx.isOwnedBy(state)) {
                                    firstLayer = rx;
                                    Rectangle r = rx.getBounds();
                                    bX = r.x;
                                    bY = r.y;
                                    bWidth = r.width;
                                    bHeight = r.height;
                                    g0.setClip(bX, bY, bWidth, bHeight);

                                    rx.paint(g0);
                                }
                            } else if (rx.intersects(firstLayer)) {
                                rx.paint(g0);
                            }
                        }
                        g0.dispose();
                        // Mirrored in the buffer as paint mirrors it, then converted to screen
                        // coordinates when scaled. The rectangle is widened by about a pixel on
                        // each side to cover rounding.
                        if (mirrorX)
                            bX = bufferWidth - bX - bWidth;
                        if (mirrorY)
                            bY = bufferHeight - bY - bHeight;
                        // Example: bX 10, bWidth 50 and bufferWidth 200 with mirrorX give bX 140.
                        // Scaled by 2, this gives x 279 and width 104.
                        if (!scaled)
                            repaint(bX, bY, bWidth, bHeight);
                        else
                            repaint((int) (bX * scaleFactor - 1), (int) (bY * scaleFactor - 1),
                                    (int) (bWidth * scaleFactor + 4.5),
                                    (int) (bHeight * scaleFactor + 4.5));
                    }
                    // Only cleared when a buffer Graphics was available, so an undrawn mirror
                    // change stays pending.
                    transformChanged = false;
                }
            }
        }
    }

    /**
     * Before the first buffer is built, the overlay is resized to 0x0.
     */
    public final void setOverlay(ImageComponent image) {
        overlay = image;
        if (overlay != null)
            overlay.resize(bufferWidth, bufferHeight);
    }

    public final synchronized void setFitWindow(boolean value) {
        fitWindow = value;
        updateTransform();
    }

    /**
     * A change stays pending until the next repaint, so a later setter reporting no change keeps
     * it.
     */
    public final synchronized void setMirrorX(boolean value) {
        transformChanged |= mirrorX != value;
        mirrorX = value;
    }

    public final synchronized void setMirrorY(boolean value) {
        transformChanged |= mirrorY != value;
        mirrorY = value;
    }

    /**
     * The scaled modes need a new buffer size. Otherwise fitMode only affects the zoom, and only
     * with fitWindow.
     */
    public final synchronized void setFitMode(boolean value) {
        if (fitMode != value) {
            fitMode = value;
            if (twoPage || singleEditable)
                recomputeBuffer();
            else if (fitWindow)
                updateTransform();
        }
    }

    /**
     * Does nothing without a buffer. With fitWindow, the zoom is 1 unless the unscaled fit case
     * applies. Example: a 400x300 buffer and 200x100 content give zoom min(2, 3) = 2 and offsets
     * 100 and 75.
     */
    private final void updateTransform() {
        if (buffer != null) {
            if (fitWindow) {
                zoomX = 1;
                if (!twoPage && !singleEditable && fitMode &&
                        contentWidth > 0 && contentHeight > 0)
                    zoomX = Math.min((float) bufferWidth / contentWidth,
                            (float) bufferHeight / contentHeight);
            } else {
                // Without fitWindow, a 400x300 buffer gives zoom 200, offsetX 1 and offsetY 0.75.
                zoomX = bufferWidth / 2f;
            }
            zoomY = zoomX;
            if (!fitWindow) {
                offsetX = 1;
                offsetY = (float) bufferHeight / bufferWidth;
            } else {
                offsetX = bufferWidth / (2 * zoomX);
                offsetY = bufferHeight / (2 * zoomY);
            }
            needsLayout = true;
        }
    }

    /**
     * When singleEditable is set the buffer is left as it is, already sized for the scaled case.
     */
    public final synchronized void setTwoPage(boolean value) {
        if (twoPage != value) {
            twoPage = value;
            if (!singleEditable)
                recomputeBuffer();
        }
    }

    /**
     * Release in SCANNING, with the pointer off the layer: ends the drag, drops the handle, and
     * looks for a new hover target at the release point.
     */
    private final void endHandleAndSelect(int x, int y) {
        activeHandle.endDrag();
        activeHandle = null;
        interactionState = NONE;
        focusHandle(x, y);
    }

    /**
     * Release in GRAB: ends the drag but keeps the handle in FOCUS, then runs hover selection
     * again at the release point.
     */
    private final void rebindHandle(int x, int y) {
        activeHandle.endDrag();
        interactionState = FOCUS;
        focusHandle(x, y);
    }

    public final void update(Graphics g) {
        paint(g);
    }

    public final boolean isBufferStale() {
        return bufferStale;
    }
}
