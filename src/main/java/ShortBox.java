/**
 * Box with tag 15 whose body is one 16-bit value, read and written unchanged, so bodySize is
 * always two bytes.
 */
public class ShortBox extends ContainerBox {

    private int value;


    public ShortBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 15);
    }

    public final void parseBody() throws BoxFormatException {
        value = stream.readBits(16);
    }

    public final void writeBody() {
        stream.writeBits(value, 16);
    }

    public final int bodySize() {
        return 2;
    }
}
