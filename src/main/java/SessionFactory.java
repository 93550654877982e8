/*
 * Stores the audio control, stream ID and clock before calling the inherited buildTracks, so they
 * are set while it runs. Renderers are made on demand by level. The player cache and the sample
 * table are each created once and shared with every later renderer of the same level.
 */
import java.io.IOException;
import java.util.Hashtable;

/**
 * Builds the tracks of a session and picks a renderer for each stream type.
 */
public class SessionFactory extends TrackRenderer {
        
    private SampleTable  lookup;
    
    private Hashtable cache;  

    private SyncClock channel;  
        
    private SoundControl audioController;
    
    private Integer id;
        
    public SessionFactory(
        GroupBox sessionInfo, 
        ServiceSession service, 
        SyncClock source, 
        StreamController host, 
        SoundControl audioController,
        Integer streamID
    ) throws IOException {
        super(sessionInfo, service, source);
        
        this.audioController = audioController;
        this.id = streamID;
        
        this.channel = source;
                
        buildTracks(host);        
    }                    
    
    public final Renderer createRenderer(int level, RingBufferStream buffer, SyncClock channel, ContainerBox table, Node service) {
        // Level 3 expects the track payload to be a SessionHeader, and level 1 expects service to
        // be a StreamController on its first call; any other level gives null.
        if (level == 3) {
            SessionHeader header = (SessionHeader) table.getTrack().getPayload();            
            if (this.cache == null) this.cache = new Hashtable();
            return new StreamPlayer(buffer, channel, service, header, cache);
        } else if (level == 1) {   
            if (this.lookup == null) {
                lookup = new SampleTable();                
                ((StreamController) service).attach(lookup, channel);
            }            
            // The decoder gets both the per-call channel and the factory's own clock.
            return new ChunkDecoder(buffer, channel, this.channel, lookup, audioController, this.getSession(), this.id);
        }
        return null;
    }
    
}
