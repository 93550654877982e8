/**
 * Reads and writes a visual configuration payload. readData checks a leading 32-bit marker: 432
 * brings an 8-bit group type, any number of 434 size tables and a visual object; a marker from 256
 * to 287 is rewound and read as a visual object alone; any other marker leaves the object null.
 */
public class VisualConfig extends SizedPayload {

    private int groupType;
    private ByteBlock2 sizeTable;
    private VisualObject visualObject;


    public VisualConfig() {
    }

    public VisualConfig(BitBuffer src) throws BoxFormatException {
        super(src);
    }

    public final void readData() {
        int m = stream.readBits(32);
        if (m == 432) {
            groupType = stream.readBits(8);

            while ((m = stream.readBits(32)) == 434) {
                // Rewinding puts the stream back at the marker before ByteBlock2 reads; when
                // several 434 blocks follow, only the last is kept.
                stream.seekBits(-32);
                sizeTable = new ByteBlock2(stream);
            }

            stream.seekBits(-32);
            visualObject = new VisualObject(stream);
        } else if (m >= 256 && m <= 287) {
            stream.seekBits(-32);
            visualObject = new VisualObject(stream, true);
        }
    }

    public final void writeData() {
        stream.writeMarker(432);
        stream.writeBits(groupType, 8);
        if (sizeTable != null) {
            sizeTable.write(stream);
        }
        visualObject.write(stream);

        stream.align();
    }

    public final VisualObject getVisualObject() {
        return visualObject;
    }

    /**
     * Five covers the 32-bit marker and the 8-bit group type that writeData writes.
     */
    public final int getLength() {
        return 5 + (sizeTable != null ? sizeTable.getSize() : 0) + visualObject.size();
    }

}
