/*
 * Decodes packets into a component group on the thread that DecoderThread runs: the constructor
 * builds the group from the session header and table, hands both header and group to the handler,
 * then starts decoding at once. Each frame is read into the group, whose duration is set to the
 * packet time.
 */
import java.util.Hashtable;
import java.util.Vector;

public class StreamPlayer extends DecoderThread {

    private Vector pendingA = new Vector();
    private Vector pendingB = new Vector();
    private Vector pendingC = new Vector();
    private Handler handler;
    private ComponentGroup group;
    private SyncClock clock;

    public StreamPlayer(RingBufferStream src, SyncClock clock, Handler handler,
            SessionHeader hdr, Hashtable table) {
        super(src, clock, handler);
        this.clock = clock;
        this.handler = handler;
        group = new ComponentGroup(hdr, table);

        handler.apply(hdr, group);

        start(null);
    }

    public final void decodeFrame(DataPacket fr) throws ParseException {
        group.read(new BitBuffer(fr.data));
        group.setDuration(fr.position);
    }
}
