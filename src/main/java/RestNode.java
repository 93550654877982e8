/**
 * Code-13 scene node whose single default is the point (-1,-1).
 */
public class RestNode extends SceneNode2
{
    private static final Field[] defaults = new Field[] {
        new PointValue(-1.0F,-1.0F),
    };

    public RestNode() {
        super(13,defaults);
    }
}

// end of file
