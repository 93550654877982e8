/*
 * Keeps a canvas view in step with a scene by recording change notices as flags and doing the work
 * those flags call for on each refresh. refresh rebuilds, re-handles or repaints the canvas as
 * needed. notifyData and requestRepaint pass this controller as the handler of a broadcast through
 * the host or a node. dispatch then acts on what comes back: a phase number and a kind bit decide
 * whether a root, frame item or scene node gains or loses its display, control or background
 * state. Displays and controls sit in two lists, each also stored as the owner of its source. A
 * stack of scene nodes decides whose background is the canvas overlay.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements two sides. The listener methods only set flags or adjust the selection, while the
 * dispatcher side changes the display and control lists for the elements a broadcast reaches.
 */
public final class PanelController implements PanelListener, EventDispatcher {
    /**
     * Geometry and handler classes are looked up by name once per class load; any that fail to load
     * stay null and their kind is then skipped.
     */
    private static Class bitmapClass;
    /**
     * Each geometry class pairs with the handler class of the same field prefix; attachDisplay
     * creates the handler when a root's content is an instance of the geometry class.
     */
    private static Class bitmapHandlerClass;
    private static Class circleClass;
    private static Class circleHandlerClass;
    private static Class curveClass;
    private static Class curveHandlerClass;
    private static Class faceSetClass;
    private static Class faceSetHandlerClass;
    private static Class lineSetClass;
    private static Class lineSetHandlerClass;
    private static Class pointSetClass;
    private static Class pointSetHandlerClass;
    private static Class rectangleClass;
    private static Class rectangleHandlerClass;
    private static Class textClass;
    private static Class textHandlerClass;
    /**
     * Instantiated once per scene node by NodeStack.createState to build that node's background
     * overlay.
     */
    private static Class backgroundClass;
    /**
     * Instantiated by attachEditor as a PlacedItem that is added to the canvas as a layer.
     */
    private static Class editorLayerClass;
    /**
     * Must be set through setHost before notifyData, requestRepaint or refresh run, since they
     * call it directly.
     */
    private SceneManager host;
    /**
     * The canvas created in the constructor; layers, overlay, size and repaint requests all go to
     * it.
     */
    private CanvasView peer;
    /**
     * Whether the first scene node met in a phase 0 broadcast has been promoted; onDataReset
     * clears it so the first node of new data becomes the top again.
     */
    private boolean rootSet;
    /**
     * Set by onDataReset so that the next refresh hands the current overlay to the canvas even
     * without a selection change.
     */
    private boolean refreshPending;
    /**
     * Set by setPixelMetrics; lets refresh size the host from the canvas content whatever the
     * number of layers.
     */
    private boolean fixedSize;
    /**
     * ElementState objects built by attachDisplay, one per root that got a display; each root also
     * holds its display as owner.
     */
    private final Vector displays = new Vector();
    /**
     * ToggleControl objects built by attachListener; the loops below use them as SourceTracker.
     */
    private final Vector listeners = new Vector();
    /**
     * Scene nodes whose first port is enabled, most recently promoted first; its top supplies the
     * overlay.
     */
    private final NodeStack selection = new NodeStack();
    /**
     * The flags from here to focusLost are set between refreshes by the listener methods and
     * dispatch, read by refresh to choose its work, and cleared at its end.
     */
    private boolean structureChanged;
    /**
     * Index of the next canvas layer to receive handles in phase 3; refresh resets it to 0 before
     * rerunning that phase.
     */
    private int nextIndex;
    private boolean removePending;
    private boolean nodeChanged;
    private boolean childrenChanged;
    private boolean genericChanged;
    private boolean textureChanged;
    private boolean extraFlag;
    private boolean needsLayout;
    private boolean dirty;
    private boolean selectionChanged;
    private boolean focusGained;
    private boolean focusLost;
    /**
     * Set by refreshCurrent, and true only while current holds the chosen display.
     */
    public boolean ready;
    public ElementState current;
    /**
     * Set by hasCurrentDisplay; true only when exactly one display has a pending load and it is
     * current.
     */
    public boolean singleCurrent;
    
    static {
        // Every lookup has its own try, so one missing class leaves the others loaded.
        try {
            bitmapClass = Class.forName("ShapeSensor");
        } catch (Exception e) {
        }
        try {
            circleClass = Class.forName("CircleSensor");
        } catch (Exception e) {
        }
        try {
            curveClass = Class.forName("CompositeSensor");
        } catch (Exception e) {
        }
        try {
            faceSetClass = Class.forName("MeterSprite");
        } catch (Exception e) {
        }
        try {
            lineSetClass = Class.forName("TwinMeterSprite");
        } catch (Exception e) {
        }
        try {
            pointSetClass = Class.forName("PairSprite");
        } catch (Exception e) {
        }
        try {
            rectangleClass = Class.forName("ShapeSprite");
        } catch (Exception e) {
        }
        try {
            textClass = Class.forName("LayeredSprite");
        } catch (Exception e) {
        }
        
        // Handler classes for the geometry kinds above, matched by field name prefix.
        try {
            bitmapHandlerClass = Class.forName("CurveSprite");
        } catch (Exception e) {
        }
        try {
            circleHandlerClass = Class.forName("CircleSprite");
        } catch (Exception e) {
        }
        try {
            curveHandlerClass = Class.forName("PolygonSprite");
        } catch (Exception e) {
        }
        try {
            faceSetHandlerClass = Class.forName("PolygonShape");
        } catch (Exception e) {
        }
        try {
            lineSetHandlerClass = Class.forName("PolylineShape");
        } catch (Exception e) {
        }
        try {
            pointSetHandlerClass = Class.forName("PointShape");
        } catch (Exception e) {
        }
        try {
            rectangleHandlerClass = Class.forName("RectShape");
        } catch (Exception e) {
        }
        try {
            textHandlerClass = Class.forName("TextLayer");
        } catch (Exception e) {
        }

        try {
            backgroundClass = Class.forName("FillLayer");
        } catch (Exception e) {
        }
        try {
            editorLayerClass = Class.forName("PlainLayer");
        } catch (Exception e) {
        }

        // When the platform is enabled, handler, background and editor layer classes are looked up
        // again under other names and replace the ones found above; a failed lookup here keeps the
        // earlier class.
        if (Platform.isEnabled()) {
            try {
                bitmapHandlerClass = Class.forName("ImageLayer2");
            } catch (Exception e) {
            }
            try {
                circleHandlerClass = Class.forName("CircleLayer");
            } catch (Exception e) {
            }
            try {
                curveHandlerClass = Class.forName("CurveLayer");
            } catch (Exception e) {
            }
            try {
                faceSetHandlerClass = Class.forName("PolygonLayer");
            } catch (Exception e) {
            }
            try {
                lineSetHandlerClass = Class.forName("PolylineLayer");
            } catch (Exception e) {
            }
            try {
                pointSetHandlerClass = Class.forName("PointLayer");
            } catch (Exception e) {
            }
            try {
                rectangleHandlerClass = Class.forName("RectLayer");
            } catch (Exception e) {
            }
            try {
                textHandlerClass = Class.forName("TextShape");
            } catch (Exception e) {
            }
            try {
                backgroundClass = Class.forName("BackgroundPainter");
            } catch (Exception e) {
            }
            try {
                editorLayerClass = Class.forName("TransformedElement");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The drawing flag picks which canvas class is created: DrawingCanvas (Swing) or ItemCanvas
     * (AWT).
     */
    public PanelController(boolean drawing) {
        try {
            // Class.newInstance needs a public no-argument constructor on the chosen class; any
            // throwable raised while creating it is caught here.
            peer = (CanvasView) ((drawing) ? Class.forName("DrawingCanvas") : Class.forName("ItemCanvas")).newInstance();
        } catch (Throwable e) {
        }
        
        // Nothing is promoted yet, so the top is the stack's default node. The canvas starts with
        // that node's background, which is null when no background class loaded.
        peer.setOverlay((ImageComponent) selection.top().getOwner());
        
    }

    /**
     * Read by NodeStack.createState; null when no background class could be loaded.
     */
    public static Class getBackgroundClass() {
        return backgroundClass;
    }

    /**
     * Does nothing when the root has no display or the editor layer class did not load; any
     * failure while building the layer is swallowed.
     */
    public final void attachEditor(CompositeRoot root, ItemHandle handle, ChildContainer container, ItemHandle handle2) {
        // The root's owner is the display set by attachDisplay, so a root that got no display is
        // skipped.
        ElementState display = (ElementState) root.getOwner();
        if (display != null) {
            if (editorLayerClass != null) {
                try {
                    PlacedItem placed = (PlacedItem) editorLayerClass.newInstance();
                    placed.attach(display, handle, container, handle2);
                    display.setActive(true);
                    // Reached from dispatch phase 2, which refresh broadcasts right after clearing
                    // the canvas, so editor layers are added again on each rebuild.
                    peer.addLayer(placed,  -1);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void onNodeAdded(VisualElement element) {
        SceneNode node = (SceneNode) element;
        // An enabled node moves to the top. A disabled one is removed, and selectionChanged is set
        // only if it was the top, which is what remove reports.
        if (node.firstPort.isEnabled()) {
            selection.promote(node);
            selectionChanged = true;
        } else {
            selectionChanged |= selection.remove(node);
        }
    }

    public final void onNodeFocused(VisualElement element) {
        // Focus changes only count for the node whose background is the current overlay.
        if ((SceneNode) element == this.selection.top()) {
            focusGained = true;
        }
    }

    public final void onNodeBlurred(VisualElement element) {
        if ((SceneNode) element == selection.top()) {
            focusLost = true;
        }
    }

    public final void onNodeResized(VisualElement element) {
        // Any resize makes the next refresh clear and rebuild the canvas.
        nodeChanged = true;
    }

    /**
     * A display becomes current only if it is the one selectable bitmap display,
     * it is primary, no other display shares its image, and no canvas layer holds it. Otherwise
     * ready stays false and current stays null.
     */
    public final void refreshCurrent() {
        ready = false;
        current = null;
        // Without a bitmap handler class no display can qualify, so ready stays false.
        if (bitmapHandlerClass != null) {
            int count = 0;
            ElementState candidate = null;
            Enumeration enumeration = displays.elements();
            while (enumeration.hasMoreElements()) {
                ElementState display = (ElementState) enumeration.nextElement();
                if (bitmapHandlerClass.isInstance(display)) {
                    if (display.isTextured()) {
                        // A break at the first textured display with a non-identity transform
                        // leaves count 1 but candidate null. A break at a second textured display
                        // leaves count 2. In either case no display becomes current.
                        if (++count > 1 || !display.hasIdentityTextureTransform()) {
                            break;
                        }
                        candidate = display;
                    }
                }
            }
            if (count == 1) {
                if (candidate != null) {
                    int conflict = 0;
                    ImageLayer image = candidate.getLoader();
                    Enumeration enumeration1 = displays.elements();
                    while (enumeration1.hasMoreElements()) {
                        ElementState display = (ElementState) enumeration1.nextElement();
                        if (display != candidate) {
                            // Sharing is tested by identity: another display returning the same
                            // loader object counts as using the same image.
                            if (display.getLoader() == image) {
                                conflict = 1;
                                break;
                            }
                        }
                    }
                    if (conflict == 0) {
                        if (!peer.hasSeveralLayers(candidate)) {
                            ready = true;
                            current = candidate;
                        }
                    }
                }
            }
        }
    }

    public final void markNodeChanged(VisualElement element) {
        // Sets childrenChanged, which, like structureChanged and nodeChanged, makes the next
        // refresh clear and rebuild the canvas.
        childrenChanged = true;
    }

    public final void markNodeRemoved(VisualElement element) {
        // removePending makes refresh rerun phase 3 without clearing the canvas, and it always
        // counts as a change.
        removePending = true;
    }

    public final void notifyData(BaseNode source, int action) {
        // flag bits: 4 scene roots, 8 frame items, 0x10 scene nodes
        int mask = 0xc | 0x10;
        // With no source the broadcast goes out through the host; otherwise it starts at the given
        // node. The action becomes the phase that dispatch switches on: 0 attaches and 1 detaches.
        if (source == null) {
            host.forward(this, mask, 17, action, 0L);
        } else {
            source.applyUpdate(this, mask, 17, action, null, null, true, null, 0L, null, null);
        }
    }

    public final void onDataDetached(BaseNode node) {
        structureChanged = true;
        notifyData(node, 1);
        // Target holders and child entries set neither flag. A NumSlot marks a texture change and
        // any other node a generic change, and refresh re-enables displays for either.
        if (!(node instanceof TargetHolder) && !(node instanceof ChildEntry)) {
            if (node instanceof NumSlot) {
                textureChanged = true;
            } else {
                genericChanged = true;
            }
        }
    }

    public final void onDataAttached(BaseNode node) {
        structureChanged = true;
        // Attaching a layer item drops every display and broadcasts from the host instead of from
        // the node.
        if (node instanceof LayerItem) {
            // Clearing first lets the phase 0 broadcast that follows refill the list from scratch
            // through dispatch and attachDisplay.
            displays.removeAllElements();
            notifyData(null, 0);
        } else {
            notifyData(node, 0);
        }
        if (!(node instanceof TargetHolder) && !(node instanceof ChildEntry)) {
            if (node instanceof NumSlot) {
                textureChanged = true;
            } else {
                genericChanged = true;
            }
        }
    }

    public final boolean hasCurrentDisplay() {
        int count = 0;
        // Reset first so that a call with no pending load leaves it false.
        singleCurrent = false;
        Enumeration enumeration = displays.elements();
        while (enumeration.hasMoreElements()) {
            ElementState display = (ElementState) enumeration.nextElement();
            if (display.isLoadPending()) {
                // Example: pending A (current) then pending B sets it true at count 1 and false at
                // count 2, so it ends true only for a lone pending current display.
                singleCurrent = ((++count == 1) && (display == current));
            }
        }
        return (count > 0);
    }

    public final boolean hasDirtyDisplay() {
        boolean result = false;
        Enumeration enumeration = displays.elements();
        while (enumeration.hasMoreElements()) {
            // The compound OR always evaluates its right side, so loadImage runs on every display
            // with no early exit.
            result |= ((ElementState) enumeration.nextElement()).loadImage();
        }
        return result;
    }

    public final boolean isSingleRoot() {
        boolean result = false;
        // True only with exactly one canvas layer that is interactive; refresh then lets the
        // content size the host.
        if (peer.getLayerCount() == 1) {
            result = peer.getLayer(0).isInteractive();
        }
        return result;
    }

    public final boolean isPeerLocked() {
        return peer.isRepaintNeeded();
    }

    /** Also true once a display has a new frame or image, so that it is drawn while paused. */
    public final boolean isPeerValidated() {
        return peer.needsRefresh() || hasCurrentDisplay();
    }

    public final void setPeerSize(int width, int height) {
        peer.setContentSize(width, height);
    }

    public final void revalidatePeer() {
        peer.processEvents();
    }

    public final void resetPeer() {
        peer.clearInteraction();
    }

    public final void dispatch(Object target, int flags, int context, ItemHandle handle, Context ctx, boolean enabled, ChildContainer container, ItemHandle handle2) {
        // The phase picks the action. Within it the first set kind bit, tested in the order 4, 8,
        // 0x10, picks roots, frame items or scene nodes, so one call acts on one kind.
        switch (context) {
            case 0:
                if ((flags & 4) != 0) {
                    attachDisplay((CompositeRoot) target);
                } else if ((flags & 8) != 0) {
                    if (target instanceof FrameItem) {
                        attachListener((FrameItem) target);
                    }
                } else if ((flags & 0x10) != 0) {
                    // Each scene node gets a new background state as owner, possibly null; the
                    // first node after a reset also becomes the selection top.
                    if (target instanceof SceneNode) {
                        ((OwnedElement) target).setOwner(NodeStack.createState((SceneNode) target));
                        if (!rootSet) {
                            rootSet = true;
                            selection.promote((SceneNode) target);
                        }
                    }
                }
                break;
            case 1:
                if ((flags & 4) != 0) {
                    // Only a root that got a display has one to drop; clearing its owner keeps a
                    // later detach or replaceDisplay from finding it again.
                    ElementState display = (ElementState) ((CompositeRoot) target).getOwner();
                    if (display != null) {
                        ((CompositeRoot) target).setOwner(null);
                        displays.removeElement(display);
                    }
                } else if ((flags & 8) != 0) {
                    if (target instanceof FrameItem) {
                        ToggleControl control = (ToggleControl) ((FrameItem) target).getOwner();
                        ((FrameItem) target).setOwner(null);
                        // The control is released before it leaves the list; a frame item with no
                        // control (see attachListener) has none to release.
                        if (control != null) {
                            control.release();
                        }
                        listeners.removeElement(control);
                    }
                } else if ((flags & 0x10) != 0) {
                    if (target instanceof SceneNode) {
                        // selectionChanged is raised only when the removed node was the top.
                        selectionChanged |= selection.remove((SceneNode) target);
                    }
                }
                break;
            case 2:
                if ((flags & 4) != 0) {
                    if (enabled) {
                        attachEditor((CompositeRoot) target, handle, container, handle2);
                    }
                } else if ((flags & 8) != 0) {
                    if (target instanceof FrameItem) {
                        // The frame item's owner is the control from attachListener, used here as
                        // a SourceTracker to queue the enabled flag.
                        SourceTracker tracker = (SourceTracker) ((FrameItem) target).getOwner();
                        if (tracker != null) {
                            tracker.addPending(enabled);
                        }
                    }
                }
                break;
            case 3:
                if ((flags & 4) != 0 && enabled) {
                    if (((CompositeRoot) target).getOwner() != null) {
                        // Each root with a display takes the layer at nextIndex and advances it,
                        // so handles depend on roots arriving in the same order as their canvas
                        // layers.
                        peer.getLayer(nextIndex++).setHandles(handle, handle2);
                    }
                }
                break;
        }
    }

    public final float getScale() {
        return peer.getFps();
    }

    public final Object getHost() {
        return host;
    }

    public final boolean isPeerEnabled() {
        return peer.isMirroredX();
    }

    public final boolean isPeerValid() {
        return peer.isMirroredY();
    }

    public final Component getPeerComponent() {
        return peer.asComponent();
    }

    public final boolean isPeerActive() {
        return peer.isFitMode();
    }

    public final boolean isPeerShowing() {
        return peer.isTwoPage();
    }

    /**
     * refresh passes true here when textures changed or a display loaded a new image, and false
     * otherwise.
     */
    public final void setDisplaysEnabled(boolean flag) {
        Enumeration enumeration = displays.elements();
        while (enumeration.hasMoreElements()) {
            ((ElementState) enumeration.nextElement()).refresh(flag);
        }
    }

    /**
     * refresh calls this with true when its caller asks or a layout was requested.
     */
    public final void setListenersEnabled(boolean flag) {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            ((SourceTracker) enumeration.nextElement()).setVisibleFlag(flag);
        }
    }

    public final void refresh(boolean skipDisplayUpdate) {
        boolean changed = false;
        int mode = 0;
        // Listeners are made visible and their pending state cleared when the caller asks or
        // markNeedsLayout ran.
        if (skipDisplayUpdate || needsLayout) {
            setListenersEnabled(true);
            refreshListeners();
        }
        // The canvas is cleared and rebuilt. Pending listener state is cancelled, the phase 2
        // broadcast adds editors and queues control updates, pending state is then cleared, and
        // the current display is chosen again.
        if (structureChanged || nodeChanged || childrenChanged) {
            peer.removeAll();
            updateListeners();
            requestRepaint(true);
            refreshListeners();
            refreshCurrent();
            changed = true;
        } else if (removePending || dirty) {
            nextIndex = 0;
            requestRepaint(false);
            if (removePending) {
                changed = true;
            }
        }
        int layoutFlag = 0;
        // Called on every refresh, since it runs loadImage on each display and reports whether any
        // returned true.
        boolean hasDirty = hasDirtyDisplay();
        // Displays are refreshed with true only for a texture change or a newly loaded image; a
        // generic change or the caller's flag alone passes false.
        if (genericChanged || skipDisplayUpdate || hasDirty || textureChanged) {
            setDisplaysEnabled(textureChanged || hasDirty);
            peer.refreshLayers();
            changed = true;
            layoutFlag = 1;
        }
        singleCurrent = false;
        // This is the same as testing !textureChanged, since layoutFlag is only ever 0 or 1.
        if (layoutFlag == 0 || layoutFlag == 1 && !textureChanged) {
            // When textures did not change and a load is pending, a lone pending current display
            // with ready set allows a region repaint (mode 1); any other pending load forces a
            // full change.
            if (hasCurrentDisplay()) {
                if (ready && singleCurrent) {
                    mode = 1;
                } else {
                    changed = true;
                }
            }
        }
        // The background of the top node, or of the default node when the selection is empty; it
        // may be null.
        ImageComponent overlay = (ImageComponent) selection.top().getOwner();
        if (skipDisplayUpdate && overlay != null && overlay.isDirty()) {
            changed = true;
        }
        if (overlay != null && overlay.needsUpdate()) {
            changed = true;
        }
        // After a reset or a selection change the canvas takes the new overlay, which is marked
        // for redraw.
        if (refreshPending || selectionChanged) {
            peer.setOverlay(overlay);
            if (overlay != null) {
                overlay.setRedraw(true);
            }
            changed = true;
        }
        if (focusGained || focusLost) {
            if (overlay != null) {
                // A focus loss asks for a redraw and a focus gain clears the request; with both
                // set, focusLost wins and the value is true.
                overlay.setRedraw(focusLost);
            }
            changed = true;
        }
        // The single bar evaluates both sides, so peer.needsRefresh is queried even when changed
        // is already true.
        boolean needsRefresh = changed | peer.needsRefresh();
        if (needsRefresh || (mode != 0)) {
            // Before the host is ready, fixed-size content or a single interactive layer sets the
            // host's size range, and only from a positive width and height.
            if (!host.isReady() && (fixedSize || isSingleRoot())) {
                Dimension dimension = new Dimension(0, 0);
                if (peer.accumulateSize(dimension)) {
                    if (dimension.width > 0 && dimension.height > 0) {
                        host.setSizeRange(dimension.width, dimension.height);
                    }
                }
            }
            // Current is passed as the region only when mode is 1 and nothing else needs a
            // refresh; every other case passes null.
            peer.repaintRegion((mode != 0 && !needsRefresh) ? current : null);
        }
        structureChanged = false;
        nodeChanged = false;
        childrenChanged = false;
        removePending = false;
        genericChanged = false;
        textureChanged = false;
        extraFlag = false;
        needsLayout = false;
        dirty = false;
        refreshPending = false;
        selectionChanged = false;
        focusGained = false;
        focusLost = false;
    }

    /**
     * Mask 12 is bits 4 and 8, so this broadcast reaches roots and frame items but not scene
     * nodes.
     */
    public final void requestRepaint(boolean flag) {
        // phase 2 updates editors and controls, phase 3 hands out layer handles
        host.forward(this, 12, 67, (flag) ? 2 : 3, 0L);
    }

    public final void onDataReset(BaseNode node) {
        // Clearing rootSet and the selection lets the first scene node of the new data become the
        // top during the phase 0 broadcast; refreshPending hands that overlay to the canvas at the
        // next refresh.
        rootSet = false;
        structureChanged = true;
        selection.clear();
        refreshPending = true;
        notifyData(node, 0);
    }

    /**
     * Cancels pending state on every control; refresh calls it before the phase 2 broadcast queues
     * new values.
     */
    public final void updateListeners() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            ((SourceTracker) enumeration.nextElement()).cancelPending();
        }
    }

    public final void markDirty() {
        dirty = true;
    }

    public final void markStructureChanged() {
        // Sets genericChanged, which makes the next refresh refresh displays and canvas layers
        // without clearing the canvas.
        genericChanged = true;
    }

    public final void markTextureChanged() {
        textureChanged = true;
    }

    public final void markNeedsLayout() {
        needsLayout = true;
    }

    public final void setPixelMetrics(boolean flag) {
        // Besides the canvas setting, this lets refresh size the host from the content whatever
        // the layer count.
        fixedSize = flag;
        peer.setFitWindow(flag);
    }

    public final void setPeerFocusable(boolean enabled) {
        peer.setMirrorX(enabled);
    }

    public final void setPeerVisible(boolean visible) {
        peer.setMirrorY(visible);
    }

    public final void setPeerOpaque(boolean opaque) {
        peer.setFitMode(opaque);
    }

    public final void setPeerActive(boolean active) {
        peer.setTwoPage(active);
    }

    public final void setHost(SceneManager host) {
        this.host = host;
    }

    /**
     * The first matching geometry class picks the handler, so the order of the checks matters for
     * content that matches more than one. Without content, a match or a created handler, the root
     * gets no display.
     */
    public final void attachDisplay(CompositeRoot root) {
        SpriteBase content = root.layerItem.getLayer();
        ElementState display = null;
        Class handlerCls = null;
        if (content != null) {
            if (bitmapClass != null && bitmapClass.isInstance(content)) {
                handlerCls = bitmapHandlerClass;
            } else if (circleClass != null && circleClass.isInstance(content)) {
                handlerCls = circleHandlerClass;
            } else if (rectangleClass != null && rectangleClass.isInstance(content)) {
                handlerCls = rectangleHandlerClass;
            } else if (textClass != null && textClass.isInstance(content)) {
                handlerCls = textHandlerClass;
            } else if (lineSetClass != null && lineSetClass.isInstance(content)) {
                handlerCls = lineSetHandlerClass;
            } else if (faceSetClass != null && faceSetClass.isInstance(content)) {
                handlerCls = faceSetHandlerClass;
            } else if (pointSetClass != null && pointSetClass.isInstance(content)) {
                handlerCls = pointSetHandlerClass;
            } else if (curveClass != null && curveClass.isInstance(content)) {
                handlerCls = curveHandlerClass;
            }
            
            if (handlerCls != null) {
                try {
                    display = (ElementState) handlerCls.newInstance();
                    display.setSource(root);
                } catch (Exception e) {
                }
            }
        }
        if (display != null) {
            // The root keeps its display as owner so that detach, replaceDisplay, attachEditor and
            // phase 3 can find it later.
            root.setOwner(display);
            displays.addElement(display);
        }
    }

    public final void attachListener(FrameItem frame) {
        // Only a frame whose audio source shape is a ShapeItem or an ItemGroup gets a control;
        // other frames keep no owner, and phases 1 and 2 allow for that.
        Selectable selectable = frame.audioSource.getShape();
        ToggleControl control = null;
        if (selectable != null) {
            if (selectable instanceof ShapeItem) {
                control = new ToggleControl(frame);
            } else if (selectable instanceof ItemGroup) {
                control = new ToggleControl(frame);
            }
        }
        if (control != null) {
            frame.setOwner(control);
            listeners.addElement(control);
        }
    }

    public final void setPeerTwoPage(boolean flag) {
        peer.setTwoPage(flag);
    }

    /**
     * Drops the root's old display and builds one for its current content; nodeChanged makes the
     * next refresh rebuild the canvas with it.
     */
    public final void replaceDisplay(CompositeRoot root) {
        ElementState display = (ElementState) root.getOwner();
        if (display != null) {
            displays.removeElement(display);
            root.setOwner(null);
        }
        attachDisplay(root);
        nodeChanged = true;
    }

    /**
     * Clears pending state on every control; refresh calls it after cancelling and after the phase
     * 2 broadcast.
     */
    public final void refreshListeners() {
        Enumeration enumeration = listeners.elements();
        while (enumeration.hasMoreElements()) {
            ((SourceTracker) enumeration.nextElement()).clearPending();
        }
    }

    /**
     * Scene nodes ordered with the top at index 0. When empty it reports a default node made at
     * construction, so top never returns null.
     */
    private static class NodeStack {
        public SceneNode defaultNode;
        public Vector stack = new Vector(4, 4);

        public NodeStack() {
            defaultNode = new SceneNode();
            // The default node gets a background state too, so an empty selection still has an
            // overlay when the background class loaded.
            defaultNode.setOwner(createState(defaultNode));
        }

        /**
         * A node already listed is removed before being inserted at 0, so no node is listed twice;
         * promoting the current top changes nothing.
         */
        public final void promote(SceneNode element) {
            if (stack.size() > 0) {
                if (stack.firstElement() != element) {
                    stack.removeElement(element);
                    stack.insertElementAt(element, 0);
                }
            } else {
                stack.insertElementAt(element, 0);
            }
        }

        /**
         * Returns null when the background class did not load or creating it fails.
         */
        public static ImageComponent createState(SceneNode node) {
            ImageComponent element = null;
            if (PanelController.getBackgroundClass() != null) {
                try {
                    element = (ImageComponent) PanelController.getBackgroundClass().newInstance();
                    element.attach(node);
                } catch (Exception e) {
                }
            }
            return element;
        }

        public final void clear() {
            stack.removeAllElements();
        }

        public final SceneNode top() {
            SceneNode top = null;
            if (stack.size() > 0) {
                top = (SceneNode) stack.firstElement();
            } else {
                top = defaultNode;
            }
            return top;
        }

        /**
         * Reports whether the removed node was the top, which callers use to mark a selection
         * change; a node that is absent or lower down gives false.
         */
        public final boolean remove(SceneNode element) {
            boolean result = false;
            int size = stack.size();
            if (size > 0) {
                result = (stack.firstElement() == element);
                stack.removeElement(element);
                size = stack.size();
            }
            return result;
        }

    }

}
