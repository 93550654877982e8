/*
 * Decodes packets on its own thread: each packet's data is parsed into an element list, and the
 * elements that add or skip groups are applied at once after the clock's isReadyAt is called for
 * the packet time, while the rest are queued with that time to a ChunkWriter thread that applies
 * them later. Adding builds a TrackRenderer for each new group id, chosen by stream type, and
 * keeps it in a table until a removal closes it and drops its cache entry. close stops both
 * threads and closes every renderer still held.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChunkDecoder extends BaseDecoder implements Runnable {

    private RingBufferStream reader;
    private int channelId;
    /**
     * Maps a group id as Integer to its TrackRenderer. Hashtable is synchronized, and both the
     * decoder thread (adding) and the writer thread (removing) reach it through flushVector.
     */
    private Hashtable pending = new Hashtable();
    private ServiceSession context;
    private SoundControl audioController;
    private Integer trackId;
    private SampleTable cache;
    private SyncClock clock;
    private SyncClock rendererClock;
    private Vector ready = new Vector();
    private Vector done = new Vector();
    /**
     * Set by close and checked by run between blocking steps, so the thread can stop partway
     * through a packet.
     */
    private volatile boolean stopped;
    private Thread worker;
    private ChunkWriter writer;
    private ElementList pool;
    private long deadline = Long.MAX_VALUE;

    public ChunkDecoder(
            RingBufferStream reader,
            SyncClock clock,
            SyncClock rendererClock,
            SampleTable cache,
            SoundControl audioController,
            ServiceSession context,
            Integer trackId) {

        super(reader, clock, null);
        this.reader = reader;
        this.clock = clock;
        this.rendererClock = rendererClock;
        this.channelId = reader.getChannel();
        this.cache = cache;
        this.audioController = audioController;
        this.context = context;
        this.trackId = trackId;
        this.pool = new ElementList();
        // The writer starts its own thread here and this decoder's thread starts just after, so
        // both are running once the constructor returns.
        this.writer = new ChunkWriter(this, clock, channelId);

        worker = new Thread(this);
        worker.start();
    }

    public final void handleFrame(DataPacket fr) throws BoxFormatException {
        pool.readFrom(new BitBuffer(fr.data), fr.offset);
    }

    public final void flushVector(Vector key) {

        // The size is read once; dispatch does not change the vector, and clearing it afterwards
        // lets run reuse the same vector for every packet.
        for (int i = 0, e = key.size(); i < e; i++)

        {
            dispatch((FieldBase) key.elementAt(i));
        }

        key.removeAllElements();
    }

    private final void dispatch(FieldBase element) {
        // Only ArrayBox and VectorBlock change state; the other three types are accepted and
        // ignored, and any other type falls through with no effect.
        if (element instanceof ArrayBox) {
            addEntries((ArrayBox) element);
        } else if (element instanceof VectorBlock) {
            removeEntries((VectorBlock) element);
        } else if (element instanceof BxBlock) {
            skipEntry((BxBlock) element);
        } else if (element instanceof IntVectorBlock) {
            skipEntry((IntVectorBlock) element);
        } else if (element instanceof IntList) {
            skipList((IntList) element);
        }
    }

    /**
     * Chooses a renderer by stream type; unknown types or a failed build fall back to a default
     * class loaded by name.
     */
    private final TrackRenderer buildEntry(GroupBox grp) {
        TrackRenderer result = null;
        TrackHeader trackHeader = grp.getBox(0).getTrack();
        int streamType = trackHeader.getStreamType();
        int objectType = trackHeader.getObjectType();
        try {
            switch (streamType) {
                case 1:
                case 3:
                    // For types 1 and 3 the cache entry is made before the renderer; if the
                    // constructor throws, that entry stays and the fallback below does not replace
                    // it.
                    StreamController ctl = cache.createEntry(grp.getGroupId());
                    result = new SessionFactory(grp, context, this.rendererClock, ctl, audioController, trackId);
                    break;
                case 4:
                    result = DecoderRegistry.createStage(objectType,
                            grp, context, this.rendererClock, cache, trackHeader.getPayload());
                    break;
                case 5:
                    result = PlayerLoader.createProcessor(objectType, grp,
                            context, this.rendererClock, cache, audioController, trackHeader.getPayload());
                    break;
            }
        } catch (Exception e) {
            result = null;
        }

        if (result == null) {
            try {
                // The fallback needs a public no-argument constructor; if loading, creating or
                // init fails, null is returned and addEntries records nothing for the group, so a
                // later ArrayBox naming it tries again.
                result = (TrackRenderer) Class.forName("f6").newInstance();

                Holder bh = new Holder();
                result.init(grp, context, this.rendererClock, bh);
                // Only stream types four and five store the holder in the cache; types one and three
                // already made a cache entry above.
                if (streamType == 4 || streamType == 5) {
                    cache.put(grp.getGroupId(), bh);
                }
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }

    private final void skipEntry(IntVectorBlock block) {
    }

    private final void skipList(IntList list) {
    }

    private final void removeEntries(VectorBlock block) {
        // Only the first count() values are used. The cache entry is removed for each id even when
        // no renderer was held for it.
        int cnt = block.count();
        int[] vals = block.getValues();
        for (int i = 0; i < cnt; i++) {
            int j = vals[i];
            TrackRenderer renderer = (TrackRenderer) pending.remove(new Integer(j));
            if (renderer != null) {
                renderer.close();
            }
            cache.remove(vals[i]);
        }
    }

    public final void run() {
        try {
            // chunk is reused because flushVector empties it before the next packet; prev is new
            // for each packet because the writer keeps it in its queue.
            Vector chunk = new Vector();
            do {
                if (stopped) {
                    return;
                }

                DataPacket packet = reader.takePacket();
                // A null packet ends the stream: the loop breaks and the writer is told to finish.
                if (packet == null || stopped) {
                    break;
                }

                try {
                    this.handleFrame(packet);
                    long ts = packet.position;
                    Vector prev = new Vector();
                    splitEntries(chunk, prev);

                    if (!prev.isEmpty()) {
                        writer.enqueue(prev, ts);
                    }

                    // A packet with only queued elements skips both the clock call and the
                    // immediate dispatch.
                    if (chunk.isEmpty()) {
                        continue;
                    }

                    // The result is ignored; stopped is checked again right after, so close can
                    // end the thread before any group is built.
                    clock.isReadyAt(ts, channelId);

                    if (stopped) {
                        return;
                    }

                    this.flushVector(chunk);
                } catch (StructureException ignored) {
                }
            } while (true);
            this.writer.finish();
        } catch (Exception e) {
            // A failed stream ends too, so the writer is told as well.
            this.writer.finish();
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }

            // A null worker tells close there is no thread left to join.
            worker = null;
        }
    }

    public final void splitEntries(Vector controlEntries, Vector otherEntries) {
        // ArrayBox and BxBlock go to the first vector and all others to the second, in pool order;
        // both vectors are appended to, not cleared.
        for (int i = 0, e = pool.size(); i < e; i++) {
            FieldBase element = pool.commandAt(i);
            if (element instanceof ArrayBox || element instanceof BxBlock) {
                controlEntries.addElement(element);
            } else {
                otherEntries.addElement(element);
            }
        }
    }

    public final void close() {
        try {
            // The reader is closed before the stop flag is set, and resetSync is called for the
            // channel before each 49 ms join until the worker has ended.
            reader.close();
        } catch (Exception ignored) {
        }

        Thread decoderThread = worker;
        stopped = true;
        if (decoderThread != null) {
            while (decoderThread.isAlive()) {
                clock.resetSync(channelId);
                try {
                    decoderThread.join(49);
                } catch (InterruptedException interruptException) {
                }
            }
        }

        // The loop body is empty; each renderer is closed in the update clause, after the decoder
        // thread has ended.
        for (Enumeration e = pending.elements(); e.hasMoreElements(); ((TrackRenderer) e.nextElement()).close());

        pending.clear();
        // The writer is stopped only after the renderers are closed, and the channel's sync is
        // dropped last.
        this.writer.stop();

        clock.dropSync(channelId);
    }

    private final void skipEntry(BxBlock block) {
    }

    private final void addEntries(ArrayBox box) {
        int cnt = box.getCount();
        GroupBox[] items = box.getItems();
        for (int i = 0; i < cnt; i++) {
            Integer key = new Integer(items[i].getGroupId());
            // A group id already held is skipped, so a repeated ArrayBox does not rebuild its
            // renderer.
            if (!pending.containsKey(key)) {
                TrackRenderer renderer = this.buildEntry(items[i]);
                if (renderer != null) {
                    pending.put(key, renderer);
                }
            }
        }
    }
}
