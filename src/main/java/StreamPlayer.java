import java.util.Hashtable;
import java.util.Vector;

/**
 * Decodes packets into a ComponentGroup on its own thread, started from the constructor.
 */
public class StreamPlayer extends DecoderThread {

    private Vector pendingA = new Vector();
    private Vector pendingB = new Vector();
    private Vector pendingC = new Vector();
    private Handler trackOutput;
    private ComponentGroup decoderRunner;
    private SyncClock sourceCopy;

    public StreamPlayer(RingBufferStream src, SyncClock trk, Handler trindex,
            SessionHeader hdr, Hashtable table) {
        super(src, trk, trindex);
        sourceCopy = trk;
        trackOutput = trindex;
        decoderRunner = new ComponentGroup(hdr, table);

        // The handler is wired to the group before start, so it is in place before the first frame
        // decodes.
        trackOutput.apply(hdr, decoderRunner);

        start(null);
    }

    public final void decodeFrame(DataPacket fr) throws ParseException {
        decoderRunner.read(new BitBuffer(fr.data));
        decoderRunner.setDuration(fr.position);
    }
}
