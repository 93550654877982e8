/*
 * Decodes a single-valued field by picking a value class from the field kind that the parent's
 * mask gives for the field index. Kind 8 decodes a nested scene node; kind 10 and unlisted kinds
 * throw ParseException. encodeField re-links a nested node to its parent before the subclass
 * encode runs.
 */
import java.util.Hashtable;

public abstract class SingleField extends Field {

    public static Field decode(BitBuffer buf, SessionHeader ctx, Hashtable table,
                               SceneNode2 parentNode, int idx, int fIndex)
                                    throws ParseException {
        SingleField mv;

        // For example, kind 5 builds a FloatAttribute, which reads its own bits from the buffer.
        switch (BitCodec.fieldKind(parentNode.getMask(), fIndex)) {
        case 1:
            mv = new BooleanValue(buf);
            break;
        case 2:
            mv = new ByteArrayAttribute(buf);
            break;
        case 3:
            mv = new Vector3Attribute(buf);
            break;
        case 5:
            mv = new FloatAttribute(buf);
            break;
        case 6:
            mv = new RawImage(buf);
            break;
        case 7:
            mv = new IntAttribute(buf);
            break;
        case 9:
            mv = new Vector4Attribute(buf);
            break;
        case 11:
            mv = new ByteStringBlock(buf);
            break;
        case 12:
            mv = new DoubleAttribute(buf);
            break;
        case 14:
            mv = new PointValue(buf);
            break;
        case 15:
            mv = new Point3Attribute(buf);
            break;
        case 13:
            mv = new NumberItem(buf);
            break;
        case 10:
            throw new ParseException();

        case 8:
            // idx is the field's NDT passed in by Field.decode, and it becomes the nested node's
            // index.
            mv = SceneNode2.decode(buf, ctx, table, parentNode, idx);
            break;

        default:
            throw new ParseException();
        } // end switch(bit count)
        return mv;
    }

    public abstract void encode(BitBuffer buf);

    public final void encodeField(BitBuffer buf, SceneNode2 parentNode, int fIndex) {
        if (this instanceof SceneNode2) {
            ((SceneNode2) this).setParent(parentNode, fIndex);
        }
        encode(buf);
    }
}
