import java.util.Vector;

/**
 * One access unit of the object descriptor stream: the OD commands in stream order.
 */
public class ElementList extends Vector {

    /**
     * Replaces the content with the commands read up to byte len. Command tags clash with
     * descriptor tags, so they are mapped here and not by Box.
     */
    public final void readFrom(BitBuffer in, int len) throws BoxFormatException {
        // Cleared first, so the list holds only this access unit.
        removeAllElements();
        // len is a position in the buffer, not a count from where reading starts.
        while (in.position() < len) {
            // Tag 5 and every tag above 6 fall to the default.
            switch (in.readBits(8)) {
                case 1:
                    addElement(new ArrayBox(in));
                    break;
                case 2:
                    addElement(new VectorBlock(in));
                    break;
                case 3:
                    addElement(new BxBlock(in));
                    break;
                case 4:
                    addElement(new IntVectorBlock(in));
                    break;
                case 6:
                    addElement(new IntList(in));
                    break;
                default:
                    // unknown command: parsed for its length only, so its body is skipped
                    new BxBlock(in);
            }
        }
    }

    public final FieldBase commandAt(int index) {
        return (FieldBase) elementAt(index);
    }

    public final byte[] toBytes() {
        // The sizes are summed first, so the buffer is allocated once at its exact size.
        int size = 0;
        for (int i = 0; i < size(); i++) size += commandAt(i).totalSize();
        BitBuffer out = new BitBuffer(size);
        // Commands are written in list order.
        for (int i = 0; i < size(); i++) commandAt(i).write(out);
        return out.getBuffer();
    }
}
