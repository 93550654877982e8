/**
 * Command tag 1: a list of 1 to 255 groups (object descriptors) to add.
 */
public class ArrayBox extends FieldBase {

    /**
     * Holds exactly one group after the one-group constructor, and 1 to 255 groups after
     * parseBody.
     */
    private GroupBox[] items;

    public ArrayBox(GroupBox item) {
        super(1);
        items = new GroupBox[] {item};
    }

    public ArrayBox(BitBuffer buf) throws BoxFormatException {
        super(buf, 1);
    }

    public final void parseBody() throws BoxFormatException {
        // tagSet[0] is 1, so the array comes back as GroupBox[]; tag 17 is read as a group too.
        items = (GroupBox[]) readRecordsIn(new int[] {1, 17}, 1, 255);
    }

    public final void writeBody() {
        for (int i = 0; i < items.length; i++) items[i].write(stream);
    }

    /**
     * The body length is the sum of every group's totalSize, so it changes whenever a group's own
     * size changes.
     */
    public final int bodySize() {
        int size = 0;
        for (int i = 0; i < items.length; i++) size += items[i].totalSize();
        return size;
    }

    public final int getCount() {
        return items.length;
    }

    public final GroupBox[] getItems() {
        return items;
    }
}
