/*
 * Keeps the live scene: clips grouped by track id, the items that need time and transform updates,
 * and keyed links between child elements. Edit commands arrive through the visit methods. These
 * find a clip by track id, change its element, and detach or re-dispatch the clips affected.
 * Nodes' applyUpdate gets this manager as dispatcher, and dispatch handles phase 0 (registering
 * clips, collecting active items, handing out the bound loader and sinks), phase 1 (detaching) and
 * phase 3 (transforms). PlaybackLoop drives it each frame through getLength, applyRate,
 * finishPlayback, setScale, setTime and hasActiveItems, while bind, visitItemList, reinitialize
 * and dispose set it up and reset it between runs.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SceneManager
        implements CommandVisitor, EventDispatcher, FrameHandler,
                   Message, Tag {
    /**
     * Maps a track id to a Vector of clips. Element 0 is the primary clip that getClip returns,
     * and later clips without an element of their own borrow its element.
     */
    private final Hashtable clipsByTrack;
    // link id -> {source element, source child, target element, target child}
    private final Hashtable pendingByKey = new Hashtable(89);
    /**
     * Guarded by its own monitor in visitItemList. Each listener gets event 1 for the first root
     * after bind or dispose and event 2 for later ones.
     */
    private final Vector listeners;
    private BaseNode rootClip;
    /**
     * Shared by all managers and bumped only through nextSequence.
     */
    private static int idCounter;
    private Playback output;
    private boolean notifyEnabled;
    private PacketSink dataSink;
    private PlayerEvents eventSink;
    private ItemSource loader;
    private MasterClock clock;
    private MediaClock host;
    private PanelListener sink;
    /**
     * An instance of the optional Rig class made by reinitialize; null when that class did not
     * load or failed to construct.
     */
    private Updatable engine;
    private static Class engineClass;
    /**
     * Either this flag or dirty makes the next applyRate run a transform pass: prepPending when a
     * container is bound or asks for prep, dirty when an item joins the active set.
     */
    private boolean prepPending;
    private boolean dirty;
    /**
     * Items attached with bit 32 in phase 0; each frame they get setTime, and transform passes
     * give them setTransform.
     */
    private Vector activeItems;
    private double timeSeconds;
    private boolean started;
    /**
     * Set by setSizeRange once a size with both parts non-negative arrives; cleared whenever the
     * root is dropped.
     */
    private boolean ready;
    private boolean pixelMetrics;
    private int width;
    private int height;

    static {
        try {
            // If Rig cannot be loaded, engineClass stays null and reinitialize never creates an
            // engine, so setScale and engine registration are skipped.
            engineClass = Class.forName("Rig");
        } catch (Throwable ignored) {
        }

    }

    public SceneManager(Playback output, boolean notifyEnabled, PanelListener sink, MediaClock host) {
        this.clipsByTrack = new Hashtable(89);
        this.listeners = new Vector();
        this.prepPending = false;
        this.dirty = false;
        this.activeItems = new Vector();
        this.host = host;
        this.output = output;
        this.notifyEnabled = notifyEnabled;
        this.sink = sink;
    }

    /**
     * Attaches a clip by walking it in phase 0 with this manager as dispatcher, then tells the
     * sink; a null clip is ignored.
     */
    public final void dispatchClip(BaseNode clip, long timestamp) {
        if(clip != null) {
            clip.applyUpdate(this, 7971, 188, 0, null, null, true, this.sink, timestamp, null, null);
            this.sink.onDataAttached(clip);
        }
    }

    /**
     * Attaches each clip of the group in list order with the same timestamp.
     */
    public final void dispatchGroup(ListNode group, long timestamp) {
        Vector clips = group.getClips();

        for(Enumeration items = clips.elements(); items.hasMoreElements(); this.dispatchClip((BaseNode)items.nextElement(), timestamp)) {
            ;
        }

    }

    /**
     * Unlike reinitialize, keeps the engine; the root is detached with a sink notice.
     */
    public final void clearRoot() {
        if(this.rootClip != null) {
            this.detachClip(this.rootClip, true);
            this.rootClip = null;
        }

        this.ready = false;
    }

    /**
     * Deletes count entries at index from the child childId of the clip's element. For a group,
     * the affected sub-clip is first detached (links dropped, sink told) while still reachable.
     * The child then propagates under a fresh sequence number, and an ExtNode from the lookup or
     * the edit abandons the command.
     */
    public final void visitRect(int clipId, int childId, int index, int count) {
        BaseNode clip = this.getClip(clipId);
        if (clip != null) {
            VisualElement element = clip.getChild();

            try {
                Component2 child = element.findByInIndex(childId);
                if(!(child instanceof ListNode)) {
                    child.onDelete(index, count);
                } else {
                    ListNode group = (ListNode)child;
                    this.detachClip(group.getChild(index, count), true);
                    child.onDelete(index, count);
                }

                child.propagate(nextSequence(), null);
            } catch (ExtNode ignored) {
                ;
            }

        }
    }

    /**
     * Drops a whole track: its list is removed and its clips are detached and deactivated.
     */
    public final void visitValue(int trackId) {
        this.releaseClips(trackId, true);
    }

    /**
     * Removes the track's list. With release set, only the first (primary) clip is detached and
     * every clip is deactivated; without it, as on a phase-1 detach, the list is simply dropped.
     */
    public final void releaseClips(int trackId, boolean release) {
        Vector clips = (Vector)this.clipsByTrack.remove(new Integer(trackId));
        if (clips != null && release) {
            boolean first = true;

            for(Enumeration items = clips.elements(); items.hasMoreElements(); ) {
                BaseNode clip = (BaseNode)items.nextElement();
                if(first) {
                    first = false;
                    this.detachClip(clip, release);
                }
                clip.deactivate();
            }
        }

    }

    /**
     * Undoes a keyed link recorded by visitTokenFull. An unknown key does nothing, and an ExtNode
     * from the unlink is swallowed after the record is already gone.
     */
    public final void visitSingleValue(int key) {
        Object[] link = (Object[])this.pendingByKey.remove(new Integer(key));
        if (link != null) {
            try {
                VisualElement sourceElement = (VisualElement)link[0];
                Integer sourceChild = (Integer)link[1];
                VisualElement targetElement = (VisualElement)link[2];
                Integer targetChild = (Integer)link[3];
                sourceElement.unlinkChild(sourceChild.intValue(), targetElement, targetChild.intValue(), true, key);
            } catch (ExtNode ignored) {
                ;
            }

        }
    }

    /**
     * Forwards the master time to the engine, if one exists.
     */
    public final void setScale(double scale) {
        if(this.engine != null) {
            this.engine.update(scale);
        }

    }

    /**
     * Runs a phase-3 transform pass only when a container asked for prep or the active item set
     * changed, and there is a root; time is in ms, the context gets seconds (1500 -> 1.5).
     */
    public final void applyRate(double time) {
        if((this.prepPending || this.dirty) && this.rootClip != null) {
            Context context = new Context(time / 1000.0D);
            this.rootClip.applyUpdate(this, 32, 256, 3, null, context, true, null, 0L, null, null);
            this.prepPending = false;
            this.dirty = false;
        }

    }

    public final void finishPlayback() {
        // Reads the field once, so a dispose on another thread cannot null it between the check
        // and the flush.
        PacketSink listener = this.dataSink;
        if(listener != null) {
            listener.flush();
        }

    }

    public final void setTime(long time) {
        // Converts ms to seconds (2500 -> 2.5) and pushes the value to every active item; the call
        // sits in the for header's update clause, so it runs after each item is fetched.
        this.timeSeconds = time / 1000.0D;

        VisualElement item;
        for(Enumeration items = this.activeItems.elements(); items.hasMoreElements(); item.updateTime(this.timeSeconds)) {
            item = (VisualElement)items.nextElement();
        }

    }

    /**
     * Callback for node walks. Each flag bit is tested on its own and in order, so one call can
     * perform several actions; a null target or a missing list returns early and skips the bits
     * after it.
     */
    public final void dispatch(Object target, int flags, int phase, ItemHandle handle, Context context, boolean notify,
				ChildContainer dispatchTarget, ItemHandle secondHandle) {
        switch(phase) {
        case 0:
            // Bit 1 starts a fresh list holding this clip under its node id, replacing any
            // existing list for that track.
            if((flags & 1) != 0) {
                BaseNode clip = (BaseNode)target;
                if(clip == null) {
                    return;
                }

                Vector clips = new Vector();
                clips.addElement(clip);
                this.clipsByTrack.put(new Integer(clip.getNodeId()), clips);
            }

            // Bit 2 adds the clip to its track's existing list, and a clip without its own element
            // borrows the primary clip's; with no list, the clip is not registered.
            if((flags & 2) != 0) {
                BaseNode clip = (BaseNode)target;
                if(clip == null) {
                    return;
                }

                Vector clips = (Vector)this.clipsByTrack.get(new Integer(clip.getNodeId()));
                if(clips == null) {
                    return;
                }

                clips.addElement(clip);
                if(clip.getChild() == null) {
                    clip.setChild(this.getClip(clip.getNodeId()).getChild());
                }
            }

            // Bit 32 adds the item at most once and marks the set changed, so the next applyRate
            // runs.
            if((flags & 32) != 0 && !this.activeItems.contains(target)) {
                this.activeItems.addElement(target);
                this.dirty = true;
            }

            // Bits 256 and 512 hand the bound loader and data sink to the element; before bind or
            // after dispose, nothing is handed out.
            if((flags & 256) != 0) {
                ItemSource loader = this.loader;
                if(loader != null) {
                    ((VisualElement)target).setLoader(loader);
                }
            }

            if((flags & 512) != 0) {
                PacketSink dataSink = this.dataSink;
                if(dataSink != null) {
                    ((VisualElement)target).setDataSink(dataSink);
                }
            }

            // Bit 1024 binds the item to the engine (null when there is none). A ContainerNode
            // becomes owned by this manager and forces a prep pass, and a ContainerNode3 is
            // registered with the engine.
            if((flags & 1024) != 0) {
                Bindable bindable = (Bindable)target;
                if(bindable == null) {
                    return;
                }

                bindable.setListener(this.engine);
                if(bindable instanceof ContainerNode) {
                    ((ContainerNode)bindable).setOwner(this);
                    this.prepPending = true;
                }

                if(this.engine != null && bindable instanceof ContainerNode3) {
                    this.engine.register((ContainerNode3)bindable);
                }
            }

            // 6144 covers two bits; either one hands over the event sink.
            if((flags & 6144) != 0) {
                PlayerEvents eventSink = this.eventSink;
                if(eventSink != null) {
                    ((VisualElement)target).setEventSink(eventSink);
                }
            }
            break;
        case 1:
            // In phase 1, a reference clip returns at once and leaves the remaining bits undone;
            // any other clip has its track list dropped without detaching the other members.
            if((flags & 1) != 0) {
                BaseNode clip = (BaseNode)target;
                if(clip == null) {
                    return;
                }

                if(clip.isReference()) {
                    return;
                }

                this.releaseClips(clip.getNodeId(), false);
            }

            if((flags & 32) != 0) {
                this.activeItems.removeElement(target);
            }

            if((flags & 1024) != 0) {
                Bindable bindable = (Bindable)target;
                if(bindable == null) {
                    return;
                }

                if(this.engine != null && bindable instanceof ContainerNode3) {
                    this.engine.unregister((ContainerNode3)bindable);
                }
            }

            // Bit 8192 releases the element, ignoring ExtNode.
            if((flags & 8192) != 0) {
                VisualElement element = (VisualElement)target;
                if(element != null) {
                    try {
                        element.release();
                    } catch (ExtNode ignored) {
                        ;
                    }
                }
            }
            break;
        case 2:
        default:
            break;
        case 3:
            // Phase 3 gives active items the context built by applyRate.
            if((flags & 32) != 0) {
                VisualElement element = (VisualElement)target;
                element.setTransform(context);
            }
        }

    }

    /**
     * Returns the primary clip of a track, or null when the track has no list.
     */
    public final BaseNode getClip(int trackId) {
        Vector clips = (Vector)this.clipsByTrack.get(new Integer(trackId));
        if(clips == null) {
            return null;
        } else {
            return (BaseNode)clips.elementAt(0);
        }
    }

    /**
     * Master clock time, 0 until bind and after dispose; PlaybackLoop compares it frame to frame.
     */
    public final long getLength() {
        MasterClock clock = this.clock;
        return clock != null?clock.getMasterTime():0L;
    }

    /**
     * More than two active items counts as active at once. With two or fewer, the result is true
     * only if one of them is not a ContainerNode2, ItemGroup or ShapeItem: a ShapeItem with an
     * ItemGroup gives false, three ShapeItems give true, and an empty set gives false.
     */
    public final boolean hasActiveItems() {
        boolean result = this.activeItems.size() > 2;
        if(!result) {
            Enumeration items = this.activeItems.elements();
            while(items.hasMoreElements()) {
                Object item = items.nextElement();
                if(item instanceof ContainerNode2 ||
                   item instanceof ItemGroup ||
                   item instanceof ShapeItem) {
                    continue;
                }

                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Inserts entries. For a group, the sub-clip made by insertNewChild is attached through
     * dispatchClip; propagation and ExtNode handling match visitRect.
     */
    public final void visitRectWithTarget(int clipId, int childId, int index, int count, Field field, long timestamp) {
        BaseNode clip = this.getClip(clipId);
        if(clip != null) {
            VisualElement element = clip.getChild();

            try {
                Component2 child = element.findByInIndex(childId);
                if(!(child instanceof ListNode)) {
                    child.onInsert(index, count, field);
                } else {
                    ListNode group = (ListNode)child;
                    BaseNode sub = group.insertNewChild(index, count, field);
                    this.dispatchClip(sub, timestamp);
                }

                child.propagate(nextSequence(), null);
            } catch (ExtNode ex) {
            }

        }
    }

    /**
     * Configures the clip's element with an already built clip and then attaches that clip; unlike
     * the other edits, it has no ExtNode catch and no propagation.
     */
    public final void visitIndexedChild(int clipId, int index, int count, BaseNode inserted, long timestamp) {
        BaseNode clip = this.getClip(clipId);
        if(clip != null) {
            VisualElement element = clip.getChild();
            element.configure(index, count, inserted);
            this.dispatchClip(inserted, timestamp);
        }
    }

    /**
     * Links two clips' child elements without a key, so pendingByKey never holds the link and
     * detachClip does not drop it. Both clips and both elements must exist, and any exception is
     * swallowed.
     */
    public final void visitTokenShort(int sourceClipId, int sourceChildId, int targetClipId, int targetChildId) {
        BaseNode sourceClip = this.getClip(sourceClipId);
        BaseNode targetClip = this.getClip(targetClipId);
        if(sourceClip != null && targetClip != null) {
            if(sourceClip.getChild() != null && targetClip.getChild() != null) {
                try {
                    sourceClip.getChild().linkChild(sourceChildId, targetClip.getChild(), targetChildId, false, -1);
                } catch (Exception ignored) {
                    ;
                }

            }
        }
    }

    /**
     * Keyed link: it is recorded under key only if linkChild succeeds, so that visitSingleValue
     * can undo it and detachClip can drop it when either end detaches.
     */
    public final void visitTokenFull(int sourceClipId, int sourceChildId, int targetClipId, int targetChildId, int key) {
        BaseNode sourceClip = this.getClip(sourceClipId);
        BaseNode targetClip = this.getClip(targetClipId);
        if(sourceClip != null && targetClip != null) {
            if(sourceClip.getChild() != null && targetClip.getChild() != null) {
                VisualElement sourceElement = sourceClip.getChild();
                VisualElement targetElement = targetClip.getChild();

                try {
                    sourceElement.linkChild(sourceChildId, targetElement, targetChildId, true, key);
                } catch (Exception ex) {
                    return;
                }

                Object[] link = new Object[]{sourceElement, new Integer(sourceChildId), targetElement, new Integer(targetChildId)};
                this.pendingByKey.put(new Integer(key), link);
            }
        }
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * True only while a loader is bound and reports ready; PlaybackLoop passes it to the panel
     * refresh.
     */
    public final boolean isPlaying() {
        ItemSource loader = this.loader;
        return loader != null?loader.isReady():false;
    }

    /**
     * Never returns zero or a negative number: past Integer.MAX_VALUE the counter wraps negative
     * and is reset, so the sequence restarts at 1.
     */
    public synchronized static int nextSequence() {
        ++idCounter;
        if(idCounter <= 0) {
            idCounter = 1;
        }

        return idCounter;
    }

    /**
     * Walks the element in phase 1 so its nodes detach, then scans the pending links and, if
     * asked, tells the sink. A clip without an element skips the walk but still has the links
     * scanned; a null clip does nothing.
     */
    public final void detachClip(BaseNode clip, boolean notifySink) {
        if (clip != null) {
            VisualElement element = clip.getChild();
            if (element != null) {
                element.applyUpdate(this, 8225, 180, 1, null, null, true, null, 0L, null, null);
            }

            Enumeration keys = this.pendingByKey.keys();

            // drop every pending link whose source or target has been detached
            while (true) {
                Integer key;
                VisualElement sourceElement;
                VisualElement targetElement;
                do {
                    if (!keys.hasMoreElements()) {
                        if (notifySink) {
                            this.sink.onDataDetached(clip);
                        }

                        return;
                    }

                    key = (Integer) keys.nextElement();
                    Object[] link = (Object[]) this.pendingByKey.get(key);
                    sourceElement = (VisualElement) link[0];
                    targetElement = (VisualElement) link[2];
                } while (!sourceElement.isDetached() && !targetElement.isDetached());

                this.pendingByKey.remove(key);
            }
        }
    }

    /**
     * Detaches every clip of the group, notifying the sink for each.
     */
    public final void detachGroup(ListNode group) {
        Vector clips = group.getClips();

        for(Enumeration items = clips.elements(); items.hasMoreElements(); this.detachClip((BaseNode)items.nextElement(), true)) {
            ;
        }

    }

    /**
     * Sets a field on a child. A clip child is detached, changed and attached again, and a group
     * does the same for each of its clips. Any other child returns a descriptor from update: above
     * 0 applies the field, 0 skips only the apply, and below 0 also skips propagation, so -1
     * neither applies nor propagates.
     */
    public final void visitPointRef(int clipId, int childId, Field field, long timestamp) {
        BaseNode clip = this.getClip(clipId);
        if(clip != null) {
            try {
                VisualElement element = clip.getChild();
                Component2 child = element.findByInIndex(childId);
                int descriptor = 1;
                if(child instanceof BaseNode) {
                    BaseNode target = (BaseNode)child;
                    if(target.isReference() || target.hasNodeId()) {
                        // Alias or detachable children are taken out of their own track's list
                        // (their node id) before the re-dispatch adds them again.
                        Vector vec = (Vector)this.clipsByTrack.get(new Integer(target.getNodeId()));
                        if(vec != null) {
                            vec.removeElement(target);
                        }
                    }

                    this.detachClip(target, true);
                    child.apply(field);
                    this.dispatchClip(target, timestamp);
                } else if(child instanceof ListNode) {
                    ListNode group = (ListNode)child;
                    this.detachGroup(group);
                    child.apply(field);
                    this.dispatchGroup(group, timestamp);
                } else {
                    descriptor = child.update(null, field);
                    if(descriptor > 0) {
                        child.apply(field);
                    }
                }

                if(descriptor >= 0) {
                    child.propagate(nextSequence(), null);
                }
            } catch (ExtNode ex) {
            }

        }
    }

    /**
     * Replaces entries. For a group, the old sub-clip is read before replaceWithNewChild so that
     * it can still be detached once the slot changes; the new one is then attached.
     */
    public final void visitRectWithTargetAlt(int clipId, int childId, int index, int count, Field field, long timestamp) {
        BaseNode clip = this.getClip(clipId);
        if(clip != null) {
            VisualElement element = clip.getChild();

            try {
                Component2 child = element.findByInIndex(childId);
                if(!(child instanceof ListNode)) {
                    child.onReplace(index, count, field);
                } else {
                    ListNode group = (ListNode)child;
                    BaseNode oldChild = group.getChild(index, count);
                    BaseNode newChild = group.replaceWithNewChild(index, count, field);
                    this.detachClip(oldChild, true);
                    this.dispatchClip(newChild, timestamp);
                }

                child.propagate(nextSequence(), null);
            } catch (ExtNode ignored) {
                ;
            }

        }
    }

    /**
     * Moves a track to a new node id with a freshly loaded element. It stops if the node is null
     * or a reference, lacks the id flag, or the new id already has a list. Every member of the old
     * list gets the one new element, the first taking the new id and the rest becoming references
     * to it; only the primary clip is re-dispatched.
     */
    public final void visitIdRef(int clipId, SceneNode2 node, long timestamp) {
        BaseNode clip = this.getClip(clipId);
        if(clip != null) {
            if(node != null) {
                if(!node.isReference()) {
                    if(node.hasNodeIdFlag()) {
                        Integer newKey = new Integer(node.getId());
                        if(this.clipsByTrack.get(newKey) != null) {
                            return;
                        }

                        this.detachClip(clip, true);
                        Integer oldKey = new Integer(clipId);
                        // Non-null, since getClip above found this list.
                        Vector clips = (Vector)this.clipsByTrack.get(oldKey);
                        this.clipsByTrack.remove(oldKey);
                        VisualElement element = null;

                        // the first clip gets the newly loaded element, the rest share it
                        Enumeration items = clips.elements();
                        while(items.hasMoreElements()) {
                            BaseNode member = (BaseNode)items.nextElement();
                            if(element == null) {
                                element = NodeFactory.loadNode(node);
                                member.setNodeId(node.getId());
                            } else {
                                member.setReference(node.getId());
                            }
                            member.setChild(element);
                        }

                        this.dispatchClip(clip, timestamp);
                    }
                }
            }
        }
    }

    public final void visitSourceCount(int key, int clipId, int childId, int targetClipId, int targetChildId) {
        // Unregister first: visitTokenFull with the same key would otherwise overwrite the record
        // and leave the old link in place.
        this.visitSingleValue(key);
        this.visitTokenFull(clipId, childId, targetClipId, targetChildId, key);
    }

    /**
     * Installs a new root only if its element is a Parent, and otherwise ignores the call. Track
     * lists and active items are rebuilt by forward's attach walk; flags 188 contain neither bit 2
     * nor bit 256, so forward passes no handle and no context.
     */
    public final void visitItemList(BaseNode rootClip, long timestamp) {
        if(rootClip.getChild() instanceof Parent) {
            synchronized(this.listeners) {
                this.clipsByTrack.clear();
                this.activeItems.removeAllElements();
                this.rootClip = rootClip;
                this.forward(this, 7971, 188, 0, timestamp);
                this.sink.onDataReset(this.rootClip);
                int event = this.started?2:1;
                Enumeration items = this.listeners.elements();

                while(items.hasMoreElements()) {
                    ((EventListener)items.nextElement()).onEvent(event, this);
                }

                this.started = true;
            }
        }

    }

    /**
     * Supplies the collaborators that dispatch hands to elements and that the frame methods use;
     * only elements attached after this call receive them, and dispose clears all four.
     */
    public final void bind(PacketSink dataSink, PlayerEvents eventSink, ItemSource loader, MasterClock clock) {
        this.dataSink = dataSink;
        this.eventSink = eventSink;
        this.loader = loader;
        this.clock = clock;
    }

    /**
     * The sink always gets the value, but it is stored and PlaybackLoop notified only when
     * notifyEnabled is set.
     */
    public final void setPixelMetrics(boolean pixelMetrics) {
        this.sink.setPixelMetrics(pixelMetrics);
        if(this.notifyEnabled) {
            this.pixelMetrics = pixelMetrics;
            this.output.notifyMetrics(pixelMetrics);
        }

    }

    /**
     * ready turns true only when both sizes are non-negative, for example (640, 480) but not (-1,
     * 480); the size is passed on in either case.
     */
    public final void setSizeRange(int width, int height) {
        this.sink.setPeerSize(width, height);
        if(this.notifyEnabled) {
            this.width = width;
            this.height = height;
            if(width >= 0 && height >= 0) {
                this.ready = true;
            }

            this.output.notifySize(width, height);
        }

    }

    /**
     * Any call makes the next applyRate run a transform pass.
     */
    public final void markNeedsPrep(ContainerNode node) {
        this.prepPending = true;
    }

    /**
     * Drops the root as clearRoot does and makes a fresh engine. If Rig never loaded, the engine
     * field is left as it is; a failed construction leaves it null.
     */
    public final void reinitialize() {
        if(this.rootClip != null) {
            this.detachClip(this.rootClip, true);
            this.rootClip = null;
        }

        this.ready = false;
        if(engineClass != null) {
            try {
                this.engine = (Updatable)engineClass.newInstance();
            } catch (Exception ex) {
                this.engine = null;
            }
        }

    }

    /**
     * Clears the bindings and pass flags and shuts the engine down; the root, track lists, active
     * items and pending links are kept.
     */
    public final void dispose() {
        this.dataSink = null;
        this.eventSink = null;
        this.loader = null;
        this.clock = null;
        this.started = false;
        this.prepPending = false;
        this.dirty = false;
        if(this.engine != null) {
            this.engine.shutdown();
            this.engine = null;
        }

    }

    /**
     * Resets the loader, if one is bound; PlaybackLoop's sync calls this after the panel refresh.
     */
    public final void advance() {
        ItemSource loader = this.loader;
        if(loader != null) {
            loader.reset();
        }

    }

    /**
     * Walks the root with any dispatcher; nothing happens without a root. Bit 2 creates an item
     * handle, passed in two argument slots, and bit 256 creates a context in whole seconds, since
     * the long division truncates (1999 ms -> 1).
     */
    public final void forward(EventDispatcher dispatcher, int code, int flags, int phase, long timestamp) {
        if(this.rootClip != null) {
            ItemHandle handle = (flags & 2) != 0? ItemHandle.create() : null;
            Context context = (flags & 256) != 0?new Context(timestamp / 1000L) : null;
            this.rootClip.applyUpdate(dispatcher, code, flags, phase, handle, context, true, this.sink, timestamp, null, handle);
        }

    }
}
