import java.io.IOException;
import java.util.Vector;

/**
 * Opens every stream of one descriptor group and builds a renderer for each. A stream no renderer
 * takes is still drained, so the demuxer never waits on it. The scene stream of the top-level
 * group is the sync master.
 */
public abstract class TrackRenderer {

    private GroupBox group;
    private ServiceSession session;
    private SyncClock clock;
    private Vector renderers = new Vector();

    /**
     * Leaves group, session and clock null, so init must run before any tracks are built.
     */
    public TrackRenderer() {
    }

    public TrackRenderer(GroupBox group, ServiceSession session, SyncClock clock) {
        this.group = group;
        this.session = session;
        this.clock = clock;
    }

    public final void init(GroupBox group, ServiceSession session, SyncClock clock, Node node) throws IOException {
        this.group = group;
        this.session = session;
        this.clock = clock;
        buildTracks(node);
    }

    /**
     * Each stream is registered with the clock before it is opened, because data may arrive as
     * soon as it is open.
     */
    public final void buildTracks(Node node) throws IOException {
        // Renderers are kept in the group's box order, and close follows the same order.
        for (int i = 0; i < group.boxCount(); i++) {
            ContainerBox es = group.getBox(i);
            int type = es.getStreamType();
            clock.addSync(es.getSequence(), type, session.isReadyFor(es), es.isIndexed(), es.getIndex());
            if (type == 3 && group instanceof AttributeBox) {
                clock.setMasterId(es.getSequence());
            }
            RingBufferStream ring = session.openChannel(es, es.getSequence(), clock);
            Renderer r = createRenderer(type, ring, clock, es, node);
            // A null from createRenderer means no renderer takes the stream. A FrameDecoder still
            // reads it so it is drained.
            if (r == null) {
                r = new FrameDecoder(es, ring, clock, new Holder());
            }
            renderers.addElement(r);
        }
    }

    public final ServiceSession getSession() {
        return session;
    }

    public abstract Renderer createRenderer(int type, RingBufferStream ring, SyncClock clock, ContainerBox es, Node node)
            throws IOException;

    public final void close() {
        for (int i = 0; i < renderers.size(); i++) {
            ((Renderer) renderers.elementAt(i)).close();
        }
        // The list is emptied, so a second close reaches no renderer.
        renderers.removeAllElements();
    }
}
