/**
 * Command tag 4 (stream entry removal). Its body is not used and is skipped by the parse.
 */
public class IntVectorBlock extends FieldBase {

    public IntVectorBlock(BitBuffer buf) throws BoxFormatException {
        super(buf, 4);
    }

    public final void parseBody() {
    }

    public final void writeBody() {
    }

    /**
     * Always zero: nothing is written and parseBody reads nothing.
     */
    public final int bodySize() {
        return 0;
    }
}
