/**
 * Describes one stream as a 3-byte fixed header with optional dependency, name and index fields.
 * After these come an optional track header (tag 4), an optional config (tag 6) and up to 255
 * sample size records (tag 10), in that order. parseBody, writeBody and bodySize walk the same
 * layout, so a change to one must be matched in the other two.
 */
public class ContainerBox extends FieldBase {
        
    private boolean 
        streamDependence,
        hasName,
        hasIndex;
                        
    private int
        mode,
        sequence, 
        dependsOnEsId, 
        nameLength,
        index;
    
    private TrackHeader track;
    private ConfigBox config;
    
    private SampleSizeBox[] items;
    
    private int itemCount;
    
    private String name;
    
    /**
     * Tags GroupBox.readChildren accepts as container children; the first entry, 3, makes the
     * resulting array ContainerBox[].
     */
    public static final int[] KNOWN_TAGS = {3, 14, 15}; 
                                                   
    public ContainerBox(int sequenceID, TrackHeader track, ConfigBox config) {        
        super(3);
        
        this.sequence = sequenceID;        
        streamDependence = false;
        hasName = false;
        hasIndex = false;        
        mode = 0;
                
        this.track = track;        
        this.config = config;
                      
        // items stays null here; writeBody and bodySize loop only up to itemCount, which is 0, so
        // they never touch it.
        itemCount = 0;
    }

    public ContainerBox(int sequenceID, TrackHeader track, ConfigBox config, int index) {
        this(sequenceID, track, config);
        this.hasIndex = true;
        this.index = index;
    }
    
    public ContainerBox(BitBuffer src) throws BoxFormatException {
        super(src, 3);
    }
    
    public ContainerBox(BitBuffer src, int type) throws BoxFormatException {                
        super(src, type);
    }
    
    public void parseBody() throws BoxFormatException {       
        // 16 + 1 + 1 + 1 + 5 = 24 bits, the 3 bytes bodySize starts from.
        sequence = super.stream.readBits(16);
        streamDependence = super.stream.readFlag();
        hasName = super.stream.readFlag();
        hasIndex = super.stream.readFlag();
        mode = super.stream.readBits(5);
        if (streamDependence) dependsOnEsId = super.stream.readBits(16);
        if (hasName) {
            nameLength = super.stream.readBits(8);
            name = super.stream.readString(nameLength);
        }
        if (hasIndex) index = super.stream.readBits(16);        
        // The optional records are found only in this order: if a config came first, the track
        // lookup would step back over its tag and return null.
        track = (TrackHeader) readOptional(4);
        config = (ConfigBox) readOptional(6);
        // A 256th sample size record throws.
        items = (SampleSizeBox[]) readRecords(10, 0, 255); 
        itemCount = items.length;                
        // With a preset-2 config the index, though read, is dropped: isIndexed then reports false,
        // and writeBody and bodySize leave the index out.
        if ((config != null) && (config.preset == 2) && hasIndex) hasIndex = false;
    }

    public void writeBody() {   
        super.stream.writeBits(sequence, 16);
        super.stream.writeFlag(streamDependence);
        super.stream.writeFlag(hasName);
        super.stream.writeFlag(hasIndex);
        super.stream.writeBits(mode, 5);
        if (streamDependence) super.stream.writeBits(dependsOnEsId, 16);
        if (hasName) {
            super.stream.writeBits(nameLength, 8);
            super.stream.writeString(name, nameLength);
        }
        if (hasIndex) super.stream.writeBits(index, 16);                
        // Parsing can leave track or config null; a missing one is left out, as it was read.
        if (track != null) track.write(super.stream);
        if (config != null) config.write(super.stream);  
        for (int i = 0; i < itemCount; ++i) items[i].write(super.stream);                
    }     

    public final TrackHeader getTrack() {
        return track;
    }
            
    public final int getSequence() {
        return sequence;
    }

    public final boolean isIndexed() {
        return hasIndex;
    }    
    
    /**
     * Needs a track; parsing leaves track null when no tag 4 record comes first.
     */
    public final int getObjectType() {
        return track.getObjectType();
    }    
        
    public final int getIndex() {
        return index;
    }
    
    public final int getStreamType() {
        return track.getStreamType();
    }
        
    public final ConfigBox getConfig() {
        return config;
    }
    
    public int bodySize() {
        int result = 3; 
        if (streamDependence) result += 2;
        // The name counts as its length byte plus nameLength bytes.
        if (hasName) result += 1+nameLength;
        if (hasIndex) result += 2;        
        if (track != null) result += track.totalSize();
        if (config != null) result += config.totalSize(); 
        for (int i = 0; i < itemCount; ++i) result += items[i].totalSize();    
        return result;
    }

}
