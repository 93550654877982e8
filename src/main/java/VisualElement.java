/*
 * Base for scene elements. Each keeps a list of child ports, routes between ports of different
 * elements, an optional time transform with an offset, a loader for a value keyed by object
 * descriptor id, and sinks for data and events. A link is made or removed by finding the source
 * port by output index here and the target port by kind on the other element. release unlinks
 * every port and nulls the list, after which lookups by kind throw. applyUpdate takes a listener
 * and start offset from the broadcast's tag bits and dispatches the element when action bit 0x2000
 * is set.
 */
import java.util.Enumeration;
import java.util.Vector;

public abstract class VisualElement {
    public PanelListener listener;
    public double offset;
    /**
     * Set once the offset has been mapped through the first transform, so later transforms do not
     * map it again.
     */
    private boolean transformApplied = false;
    public Context transform;
    private ItemSource loader;
    private Node value;
    /**
     * Null after release, which isDetached reports.
     */
    public Vector children = new Vector();
    private PacketSink dataSink;
    private PlayerEvents eventSink;
    public BaseNode dataSource;
    public double scale;
    
    public final void addChild(Component2 child) {
        children.addElement(child);
    }

    /**
     * The default returns 1 without binding anything.
     */
    public int bindChild(Component2 event, Visitor visitor, Field field) {
        return 1;
    }

    public final void forwardEvent(ShapeNode event) {
        if (eventSink != null) {
            eventSink.forward(event);
        }
    }

    public final void writeData(byte[] data) {
        if (dataSink != null) {
            dataSink.push(data);
        }
    }

    public abstract boolean handleEvent(int index, Component2 event);
    
    /**
     * Values are read in child order, one per child, so an array shorter than the child list
     * throws ArrayIndexOutOfBoundsException.
     */
    public void applyBindings(Field[] values) {
        int index = 0;
        Enumeration enumeration = children.elements();
        while (enumeration.hasMoreElements()) {
            ((Component2) enumeration.nextElement()).apply(values[index++]);
        }
    }

    public final Node getValue() {
        return value;
    }
    
    public final Component2 findByInIndex(int kind) throws ExtNode {
        // A released element throws ExtNode here rather than failing on the null list.
        if (children == null) throw new ExtNode();
        Enumeration enumeration = children.elements();
        Component2 result = null;
        while (enumeration.hasMoreElements()) {
            Component2 entry = (Component2) enumeration.nextElement();
            // The first child whose kind equals the argument is returned; with none, ExtNode is
            // thrown.
            if (entry.getKind() == kind) {
                result = entry;
                break;
            }
        }
        if (result == null) throw new ExtNode();
        return result;
    }
    
    /**
     * Throws ArrayIndexOutOfBoundsException when the first output is null or its url is not an
     * object descriptor id.
     */
    public final int getOdId() {
        ShapeNode output = (ShapeNode) getChildList().firstElement();
        if (output == null) {
            throw new ArrayIndexOutOfBoundsException();
        }
        ShapeValue shape = output.getShape();
        if (!shape.isOd) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return shape.odId;
    }

    public final Component2 findByOutIndex(int kind) throws ExtNode {
        Enumeration enumeration = children.elements();
        Component2 result = null;
        while (enumeration.hasMoreElements()) {
            Component2 component = (Component2) enumeration.nextElement();
            // The first child whose output index equals the argument is returned; with none,
            // ExtNode is thrown.
            if (component.getOutIndex() == kind) {
                result = component;
                break;
            }
        }
        if (result == null) throw new ExtNode();
        return result;
    }
    
    public final double getDelta(double time) {
        // Transformed time minus offset; for example, offset 2.0 and an untransformed time of 5.0
        // give 3.0.
        return transform(time) - offset;
    }
    
    public final double getScale() {
        return scale;
    }

    public final double transform(double input) {
        double value = input;
        if (transform != null) {
            // Without a transform the input passes through unchanged.
            value = transform.positionAt(input);
        }
        return value;
    }
    
    public Vector getChildList() {
        // Elements with outputs override this; the base throws NoSuchMethodError.
        throw new NoSuchMethodError();
    }

    public void configure(int position, int index, BaseNode node) {
    }
    
    public void linkChild(int outIndex, VisualElement target, int inIndex, boolean keyed, int routeId) throws ExtNode {
        Component2 source = findByOutIndex(outIndex);
        if (source != null) {
            // The target port is looked up on the other element, so a missing or released target
            // throws ExtNode before any link is added.
            source.addLink(target.findByInIndex(inIndex), keyed, routeId);
        }
    }
    
    public final boolean isDetached() {
        return (children == null);
    }

    /**
     * Unlinks every child, then sets the list to null, which marks the element as detached; calling
     * it again does nothing.
     */
    public final void release() throws ExtNode {
        if (children == null) return;
        Enumeration enumeration = children.elements();
        while (enumeration.hasMoreElements()) {
            ((Component2) enumeration.nextElement()).removeAllLinks();
        }
        children = null;
    }
    
    public final void unlinkChild(int outIndex, VisualElement target, int inIndex, boolean keyed, int routeId) throws ExtNode {
        Component2 source = findByOutIndex(outIndex);
        if (source != null) {
            source.removeLink(target.findByInIndex(inIndex), keyed, routeId);
        } else {
            throw new ExtNode();
        }
    }
    
    public final void setDataSink(PacketSink sink) {
        dataSink = sink;
    }

    public final void setEventSink(PlayerEvents sink) {
        eventSink = sink;
    }
    
    public final void reloadValue(boolean ignoreExisting) {
        if (loader != null) {
            // ignoreExisting forces a reload even when a value is held; a failed lookup, including
            // a missing id, keeps the old value.
            if (value == null || ignoreExisting) {
                try {
                    value = loader.getItem(getOdId());
                } catch (Exception e) {
                }
            }
        }
    }

    public final void setLoader(ItemSource loader) {
        this.loader = loader;
        // Setting a loader loads the value at once, replacing any held value.
        reloadValue(true);
    }

    public final void setDataSource(BaseNode element) {
        dataSource = element;
    }
    
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Called each frame with the media time in seconds on nodes registered as time dependent.
     */
    public void updateTime(double time) {
    }
    
    public final void setTransform(Context context) {
        // The first context is stored as given and later ones are copied into it, so the element
        // keeps one Context object.
        if (this.transform == null) {
            this.transform = context;
        } else {
            this.transform.copyFrom(context);
        }
        if (!transformApplied) {
            // Only the first call maps the offset; for example, an offset of 2.0 becomes
            // positionAt(2.0) once and is not mapped again by later transforms.
            offset = this.transform.positionAt(offset);
            transformApplied = true;
        }
    }

    public void applyUpdate(EventDispatcher handler, int action, int tag, int phase, ItemHandle handle, Context context, boolean evaluated, PanelListener listener, long timestamp, ChildContainer container, ItemHandle formId) {
        // Tag bit 4 takes the broadcast's listener, and bit 8 sets the offset from the timestamp
        // divided by 1000, so 1500 gives 1.5.
        if ((tag & 4) != 0) {
            this.listener = listener;
        }
        if ((tag & 8) != 0) {
            offset = timestamp / 1000.0;
        }
        if ((action & 0x2000) != 0) {
            // Action bit 0x2000 dispatches this element with flag 8192.
            handler.dispatch(this, 8192, phase, handle, context, evaluated, container, formId);
        }
    }
    
}
