/**
 * Describes a track as a fixed 13-byte block of type, buffer and timing fields, followed by a
 * payload record whose class depends on the stream and object types. Parsing reads the fixed
 * fields and then the payload. Writing emits the same fields and then the payload when one is
 * present, and bodySize counts 13 bytes plus the payload's full size.
 */
public class TrackHeader extends FieldBase {
    
    public int
        objectType,
        streamType;

    public boolean
        enabled;
    
    public int
        extended;
    
    public int 
        bufferSize;

    public long 
        startTime,
        duration;

    public SizedPayload payload; 
    
    public TrackHeader(int objectType, int streamType, int bufferSize, long startTime, long duration, SizedPayload payload) {
        super(4);
        this.objectType = objectType;
        this.streamType = streamType;
        this.enabled = false;
        this.bufferSize = bufferSize;
        this.startTime = startTime;
        this.duration = duration;
        this.payload = payload;        
    }
    
    public TrackHeader(BitBuffer src) throws BoxFormatException {
        super(src, 4);
    }
    
    // the payload type depends on the stream type and object type read before it
    private final SizedPayload parsePayload() throws BoxFormatException {
        // Stream type 3 and object type 0x40 require a tag 5 payload and throw without one. The
        // other branches build a payload only when the next tag is 5 and otherwise return null.
        SizedPayload payload = null;
        int tag = peekTag();
        if (streamType == 3) {
            if (tag != 5) throw new BoxFormatException();
            // Object type 2 gets a HeaderBlock; any other object type under stream type 3 gets a
            // SessionHeader.
            switch (objectType) {
                case 2:
                    payload = new HeaderBlock(super.stream);
                    break;
                default:
                    payload = new SessionHeader(super.stream);
                    break;
            }                                                
        } else if (objectType == 0x40) {
            if (tag != 5) throw new BoxFormatException();
            payload = new AudioSpecificConfig(super.stream);
        } else if (objectType == 0x6c) {
            if (tag == 5) payload = new SizedPayload(super.stream);            
        } else if (objectType == 0x20) {
            if (tag == 5) payload = new VisualConfig(super.stream);
        } else {
            if (tag == 5) payload = new SizedPayload(super.stream);
        }            
        return payload;
    }
    
    public final void parseBody() throws BoxFormatException {                                       
        objectType = super.stream.readBits(8);
        // 8 + 6 + 1 + 1 + 24 + 32 + 32 = 104 bits, the 13 bytes bodySize counts.
        streamType = super.stream.readBits(6);
        enabled = super.stream.readFlag();
        extended = super.stream.readBits(1);
        bufferSize = super.stream.readBits(24);
        startTime = super.stream.readLong(32);
        duration = super.stream.readLong(32);
        payload = parsePayload();        
    }
    
    public final void writeBody() {
        super.stream.writeBits(objectType, 8);
        super.stream.writeBits(streamType, 6);
        super.stream.writeFlag(enabled);
        // The extended bit is always written as 1, whatever was read.
        super.stream.writeBits(1, 1);
        super.stream.writeBits(bufferSize, 24);
        super.stream.writeBits(startTime, 32);
        super.stream.writeBits(duration, 32);
        if (payload != null) payload.write(super.stream);        
    }
    
    public final int getBufferSize() {
        return bufferSize;
    }            
    
    public final SizedPayload getPayload() {
        return payload;
    }
    
    public final int getObjectType() {
        return objectType;
    }
    
    public final int getStreamType() {
        return streamType;
    }
        
    public final int bodySize() {
        int result = 13;
        if (payload != null) result += payload.totalSize();
        return result;
    }
    
}
