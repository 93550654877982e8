import java.util.Vector;

/**
 * Box with tag 6 whose body is a list of 8-bit values, one per byte of body length; the
 * no-argument constructor starts with an empty list for building rather than parsing.
 */
public class IntList extends FieldBase {

    private Vector values;


    public IntList() {
        super(6);
        values = new Vector();
    }

    public IntList(BitBuffer buf) throws BoxFormatException {
        super(buf, 6);
    }

    public final void parseBody() throws BoxFormatException {
        int size = super.length;
        values = new Vector();
        // super.length of zero yields an empty list rather than an error.
        for (int i = 0; i < size; i++) {
            // Values are stored as Integer objects from 0 to 255, and writeBody writes back only
            // the low 8 bits of each.
            values.addElement(new Integer(stream.readBits(8)));
        }
    }

    public final void writeBody() {
        for (int i = 0; i < values.size(); i++) {
            int v = ((Integer) values.elementAt(i)).intValue();
            stream.writeBits(v, 8);
        }
    }

    public final int bodySize() {
        return values.size();
    }
}
