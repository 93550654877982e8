import java.io.IOException;

/**
 * Stream source for one position of a FileDemuxer stream table.
 */
public class Callback implements StreamSource {

    private final int index;
    private final FileDemuxer owner;

    public Callback(int index, FileDemuxer owner) {
        this.index = index;
        this.owner = owner;
    }

    public final void setSink(DataSink sink) {
        // Every call passes this source's index, so one FileDemuxer serves many sources.
        owner.setStreamSink(index, sink);
    }

    public final void flush() throws IOException {
        // Flushing closes this index's track in the owner.
        owner.closeTrack(index);
    }
}
