/**
 * Box with tag 14 whose body is a single 32-bit value, read and written unchanged, so its body is
 * always four bytes.
 */
public class IntBox extends ContainerBox {


    private int value;


    public IntBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 14);
    }

    public final void parseBody() {
        this.value = stream.readBits(32);
    }

    public final void writeBody() {
        stream.writeBits(value, 32);
    }

    public final int bodySize() {
        return 4;
    }
}
