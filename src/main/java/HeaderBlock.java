/**
 * Session header of object type 2: two leading flags and a third 5-bit code around the same fields.
 */
public class HeaderBlock extends SessionHeader {

    public HeaderBlock(BitBuffer stream) throws BoxFormatException {
        super(stream);
    }

    public void readData() {
        // The two flags are read and dropped.
        super.stream.readBits(2);
        nodeIdBits = super.stream.readBits(5);
        routeIdBits = super.stream.readBits(5);
        // The third code is read and dropped; the range follows after the widths.
        super.stream.readBits(5);
        readRange();
    }
}
