/**
 * Code-82 scene node; the child constructor stores the child in slot 2 and, when it is non-null,
 * sets this node as its parent with index 3.
 */
public class ClefNode extends SceneNode2
{
    private static final Field[] defaults6 = new Field[] {
        new FloatAttribute(1.0F),
        new PointValue(0.0F,0.0F),
        null,
        new BooleanValue(true),
    };

    public ClefNode() {
        super(82,defaults6);
    }

    public ClefNode(SceneNode2 child) {
        super(82,defaults6);
        fields[2] = child;
        if (child!=null) {
            child.setParent(this,3);
        }
    }
}

// end of file
