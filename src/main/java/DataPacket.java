/**
 * Holds one packet: a byte array with an offset, start and end stream positions, an end-of-stream
 * flag and a page index. Both constructors set the previous and next positions to -1; the short
 * one makes the end equal the start, with eos false and page 0.
 */
public class DataPacket
{
    public byte[] data;
    public int offset;
    public long position;
    public long endPosition;
    public boolean eos;
    public int pageIndex;
    public long prevPosition;
    public long nextPosition;

    public DataPacket(final byte[] data, final int offset, final long position) {
        this(data, offset, position, position, false, 0);
    }

    public DataPacket(final byte[] data, final int offset, final long position, final long endPosition, final boolean eos, final int pageIndex) {
        this.prevPosition = -1L;
        this.nextPosition = -1L;
        this.data = data;
        this.offset = offset;
        this.position = position;
        this.endPosition = endPosition;
        this.eos = eos;
        this.pageIndex = pageIndex;
    }
}
