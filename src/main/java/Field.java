import java.util.Hashtable;

/**
 * Base class for fields appearing in {@link SceneNode2} nodes.
 */
public abstract class Field {

    /** Decodes a field. */
    public static Field decode(BitBuffer buf, SessionHeader ctx, Hashtable table,
                               SceneNode2 parentNode, int idx, int fi)
                               throws ParseException {
        // A flagged slot holds a single value; any other slot holds an ItemList.
        if (BitCodec.isSingleField(parentNode.getMask(), fi)) {
            return SingleField.decode(buf, ctx, table, parentNode, idx, fi);
        }
        return new ItemList(buf, ctx, table, parentNode, idx, fi);
    }

    /** Encode this field value into the buffer. */
    public abstract void encodeField(BitBuffer buf, SceneNode2 parentNode, int fi);
}
