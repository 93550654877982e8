/*
 * Reads and writes a scene header: reserved bits, a names flag, the root node and an optional
 * route list, in the same order both ways. readFields sets ctx.useNames before decoding the root,
 * so node ids are followed by names only when the flag says so. With no route list, getRouteCount
 * gives 0 and getRoutes gives null.
 */
import java.util.Hashtable;

public class SceneHeader extends Component3 {

    private SceneNode2 node;
    private TokenList routes;

    public SceneHeader() {
        super(3);
    }

    public SceneHeader(SceneNode2 root) {
        super(3);
        node = root;
    }

    public final void writeFields(BitBuffer buf, SessionHeader ctx,
                                  Hashtable table) {
        node.setParent(null, 27);
        // Six reserved bits, the names flag readFields reads, and no proto list.
        buf.writeBits(ctx.useNames ? 2 : 0, 8);
        node.encode(buf);
        if (routes == null) {
            buf.writeBit(false);
        } else {
            buf.writeBit(true);
            routes.writeTokens(buf, ctx, table);
        }
    }

    public final int getRouteCount() {
        if (routes == null) {
            return 0;
        }
        return routes.count();
    }

    public final SceneNode2 getNode() {
        return node;
    }

    public final Token[] getRoutes() {
        if (routes == null) {
            return null;
        }
        return routes.tokens();
    }

    public final void readFields(BitBuffer buf, SessionHeader ctx,
                                 Hashtable table)  throws ParseException {
        // Ids from an earlier scene are dropped, so the new root and its children register into an
        // empty table.
        table.clear();
        buf.readBits(6);
        ctx.useNames = buf.readBit();
        new BlockValidator(buf, ctx);
        // Index 27 matches the setParent call in writeFields, so the root's mask is coded with the
        // same index both ways.
        this.node = SceneNode2.decode(buf, ctx, table, null, 27);
        if (buf.readBit()) {
            this.routes = new TokenList(buf, ctx, table);
        } else {
            this.routes = null;
        }
    }
}
