/**
 * Code-2 scene node; the child constructor stores the child in slot 1 and, when it is non-null,
 * sets this node as its parent with 25.
 */
public class LinkNode extends SceneNode2
{
    private static final Field[] defaults = new Field[] {
        null,
        null,
        null,
    };

    public LinkNode() {
        super(2,defaults);
    }

    public LinkNode(SceneNode2 child) {
        super(2,defaults);
        fields[1] = child;
        if (child!=null) {
            child.setParent(this,25);
        }
    }
}

// end of file
