import java.util.Hashtable;

/**
 * A ROUTE: an update flag, with a route id (and name under USENAMES) when set, then the out node
 * and its OUT field, the in node and its IN field. Field indices are in their mode's own order.
 */
public class Token
{
    private boolean updateable;
    private int routeId;
    private String name;
    private int outNode;
    private int outField;
    private int inNode;
    private int inField;

    /**
     * Built this way the route is not updateable and has no name, so write emits the flag and
     * operands but not routeId.
     */
    public Token(int outNode, int outField, int inNode, int inField, int routeId) {
        this.outNode = outNode;
        this.outField = outField;
        this.inNode = inNode;
        this.inField = inField;
        this.routeId = routeId;
    }

    public Token(BitBuffer b, SessionHeader sh, Hashtable tab) throws ParseException {
        updateable = b.readBit();
        // The route id, and under USENAMES the name, are present only for an updateable route.
        if (updateable) {
            routeId = b.readBits(sh.routeIdBits);
            if (sh.useNames) {
                name = b.readString();
            }
        }
        readOperands(b, sh, tab);
    }

    /** Reads the two node ids and field indices; a field width needs its node in the table. */
    public final void readOperands(BitBuffer b, SessionHeader sh, Hashtable tab) throws ParseException {
        outNode = b.readBits(sh.nodeIdBits);
        // The field width depends on the node's type, so the node must already be in the table; an
        // unknown id throws ParseException.
        outField = BitCodec.readIndex(b, typeOf(tab, outNode), 2);
        inNode = b.readBits(sh.nodeIdBits);
        inField = BitCodec.readIndex(b, typeOf(tab, inNode), 1);
    }

    /** Writes the whole ROUTE, as the stream constructor reads it, with its name under USENAMES. */
    public final void write(BitBuffer b, SessionHeader sh, Hashtable tab) {
        b.writeBit(updateable);
        if (updateable) {
            b.writeBits(routeId, sh.routeIdBits);
            if (sh.useNames) {
                // A null name goes out as an empty string.
                b.writeString(name == null ? "" : name);
                b.writeBits(0, 8);
            }
        }
        writeOperands(b, sh, tab);
    }

    /** Writes what readOperands reads. */
    public final void writeOperands(BitBuffer b, SessionHeader sh, Hashtable tab) {
        b.writeBits(outNode, sh.nodeIdBits);
        // Both nodes must be in the table. Unlike readOperands, there is no ParseException check
        // here.
        b.writeBits(outField, BitCodec.selector(((SceneNode2) tab.get(new Integer(outNode))).getMask(), 2));
        b.writeBits(inNode, sh.nodeIdBits);
        b.writeBits(inField, BitCodec.selector(((SceneNode2) tab.get(new Integer(inNode))).getMask(), 1));
    }

    private static int typeOf(Hashtable tab, int id) throws ParseException {
        SceneNode2 node = (SceneNode2) tab.get(new Integer(id));
        // Unknown ids fail the parse instead of giving a field width.
        if (node == null) {
            throw new ParseException();
        }
        return node.getMask();
    }

    public final boolean isUpdateable() {
        return updateable;
    }

    public final int getOutNode() {
        return outNode;
    }

    public final int getOutField() {
        return outField;
    }

    public final int getInNode() {
        return inNode;
    }

    public final int getInField() {
        return inField;
    }

    public final int getRouteId() {
        return routeId;
    }
}
