/**
 * Holds one child element resolved from a link, plus the hidden, selected, state and level values
 * copied from that link.
 */
public abstract class BaseNode extends Component2 {
    private boolean hidden;
    private boolean selected;
    private int state;
    private int level;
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
     * link's flags first, and a hidden link yields no child.
     */
    public final VisualElement resolveLink(SceneNode2 link) {
        if (link == null) {
            return null;
        }
        
        level = link.getMask();
        hidden = link.isReference();
        selected = link.hasNodeIdFlag();
        state = link.getId();

        if (hidden) {
            return null;
        }
        
        VisualElement child = NodeFactory.loadNode(link);
        
        // Only the child of a selected link gets this node as its data source.
        if (selected && child != null) {
            child.setDataSource(this);
        }
        
        return child;
    }
    
    public final int getState() {
        return state;
    }
    
    public final boolean isHidden() {
        return hidden;
    }
    
    public abstract VisualElement getChild();
    
    public final boolean isSelected() {
        return selected;
    }

    public final void setParent(ListNode p) {
        parent = p;
    }

    public final void hide(int state) {
        hidden = true;
        this.state = state;
    }
    
    public final void select(int state) {
        selected = true;
        this.state = state;
    }

    public abstract void bind(Visitor source);

    public abstract void setChild(VisualElement entry);

    /**
     * Sends event 1 for a selected node when domain bit 1 is set, and event 2 for a hidden node
     * when domain bit 2 is set. It then descends into the child unless the node is hidden and op
     * bit 16 is set.
     */
    public final void applyUpdate(EventDispatcher events, int domainFilter, int opFilter, int propCode, ItemHandle matrix, Context stack, boolean signFlag, PanelListener paint, long elapsed, ChildContainer mask, ItemHandle dirty) {
        // guard against re-entrant traversal
        if (visiting) {
            return;
        }
        
        visiting = true;

        if (selected) {
            if ((domainFilter & 1) != 0) {
				events.dispatch(this, 1, propCode, matrix, stack, signFlag, mask, dirty);
            }
        }
        
        VisualElement node = getChild();
        
        if (hidden) {
            if ((domainFilter & 2) != 0) {
                events.dispatch(this, 2, propCode, matrix, stack, signFlag, mask, dirty);
            }
        }
        
        if (!hidden || (opFilter & 16) == 0) {
            if (node != null) {
                node.applyUpdate(events, domainFilter, opFilter, propCode, matrix, stack, signFlag, paint, elapsed, mask, dirty);
            }
        }
        
        visiting = false;
    }

    private final void clearLinks() {
        setChild(null);
        
        hidden = false;
        selected = false;
    }
}
