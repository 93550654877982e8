/**
 * Pair of calls for handing in byte arrays and requesting a flush.
 */
public interface PacketSink {
    public void flush();
    public void push(byte[] data);
}
