/**
 * Command tag 3 (stream entry update). Its body is not used and is skipped by the parse.
 */
public class BxBlock extends FieldBase {

    public BxBlock(BitBuffer buf) throws BoxFormatException {
        super(buf, 3);
    }

    /**
     * The body bytes are left unread; writeBody writing nothing and bodySize returning 0 match
     * this.
     */
    public final void parseBody() {
    }

    public final void writeBody() {
    }

    public final int bodySize() {
        return 0;
    }
}
