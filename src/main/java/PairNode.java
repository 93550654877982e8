/**
 * Code-80 scene node holding two children in slots 0 and 1; each non-null child gets this node as
 * parent, the first with index 2, the second with 18.
 */
public class PairNode extends SceneNode2
{
    private static final Field[] defaults = new Field[] {
        null,
        null,
    };

    public PairNode() {
        super(80,defaults);
    }

    public PairNode(SceneNode2 child1,SceneNode2 child2) {
        super(80,defaults);
        fields[0] = child1;
        fields[1] = child2;
        if (child1!=null) {
            child1.setParent(this,2);
        }
        if (child2!=null) {
            child2.setParent(this,18);
        }
    }
}

// end of file
