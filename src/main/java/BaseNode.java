/**
 * Holds one child element resolved from a link, plus the reference flag, node id flag, node id and
 * field mask copied from that link.
 */
public abstract class BaseNode extends Component2 {
    private boolean reference;
    private boolean hasNodeId;
    private int nodeId;
    private int fieldMask;
    private ListNode parent;
    private boolean visiting;
    
    public BaseNode(ListNode parent) {
        super(null, -1, -1, -1, null);

        this.parent = parent;
    }

    public BaseNode(VisualElement owner, int defIndex, int inIndex, int outIndex, String name) {
        super(owner, defIndex, inIndex, outIndex, name);
    }

    /**
     * Clears the child and flags, then detaches through the element parent if there is one,
     * otherwise from the list parent.
     */
    public final void deactivate() {
        clearLinks();
        if (getParent() != null) {
            getParent().handleEvent(-1, this);
        } else if (parent != null) {
            parent.removeChild(this);
        }
    }

    /**
     * For a null link this returns null and leaves the flags as they were. Otherwise it copies the
     * link's flags first, and a reference link yields no child.
     */
    public final VisualElement resolveLink(SceneNode2 link) {
        if (link == null) {
            return null;
        }
        
        fieldMask = link.getMask();
        reference = link.isReference();
        hasNodeId = link.hasNodeIdFlag();
        nodeId = link.getId();

        if (reference) {
            return null;
        }
        
        VisualElement child = NodeFactory.loadNode(link);
        
        // Only the child of a link with a node id gets this node as its data source.
        if (hasNodeId && child != null) {
            child.setDataSource(this);
        }
        
        return child;
    }
    
    public final int getNodeId() {
        return nodeId;
    }
    
    public final boolean isReference() {
        return reference;
    }
    
    public abstract VisualElement getChild();
    
    public final boolean hasNodeId() {
        return hasNodeId;
    }

    public final void setParent(ListNode p) {
        parent = p;
    }

    public final void setReference(int nodeId) {
        reference = true;
        this.nodeId = nodeId;
    }
    
    public final void setNodeId(int nodeId) {
        hasNodeId = true;
        this.nodeId = nodeId;
    }

    public abstract void bind(Visitor source);

    public abstract void setChild(VisualElement entry);

    /**
     * Sends event 1 for a node with a node id when domain bit 1 is set, and event 2 for a reference
     * node when domain bit 2 is set. It then descends into the child unless the node is a reference
     * and op bit 16 is set.
     */
    public final void applyUpdate(EventDispatcher events, int domainFilter, int opFilter, int propCode, ItemHandle matrix, Context stack, boolean signFlag, PanelListener paint, long elapsed, ChildContainer mask, ItemHandle dirty) {
        // guard against re-entrant traversal
        if (visiting) {
            return;
        }
        
        visiting = true;

        if (hasNodeId) {
            if ((domainFilter & 1) != 0) {
				events.dispatch(this, 1, propCode, matrix, stack, signFlag, mask, dirty);
            }
        }
        
        VisualElement node = getChild();
        
        if (reference) {
            if ((domainFilter & 2) != 0) {
                events.dispatch(this, 2, propCode, matrix, stack, signFlag, mask, dirty);
            }
        }
        
        if (!reference || (opFilter & 16) == 0) {
            if (node != null) {
                node.applyUpdate(events, domainFilter, opFilter, propCode, matrix, stack, signFlag, paint, elapsed, mask, dirty);
            }
        }
        
        visiting = false;
    }

    private final void clearLinks() {
        setChild(null);
        
        reference = false;
        hasNodeId = false;
    }
}
