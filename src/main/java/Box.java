/*
 * Base for every record in the tree, framed as one tag byte, a length coded in 7-bit groups, and a
 * body of that many bytes. Parsing reads the length, lets the subclass read its body from the
 * shared stream, then aligns to a byte and seeks to the body end. Writing computes the body size
 * first so the length can precede the body. Child records are read by peeking a tag and building
 * the matching class through createRecord; a tag that does not match is stepped back over.
 */
import java.util.Vector;

public abstract class Box {
    public int tag;
    /**
     * Body length in bytes, not counting the tag byte or the length bytes; totalSize and write
     * both refresh it.
     */
    public int length;
    
    /**
     * Buffer currently being read or written; parse and write replace it, and subclasses read and
     * write their fields through it.
     */
    public BitBuffer 
        stream;
        
    /**
     * Stream position just past the body; peekTag reports -1 there, which ends every child scan.
     */
    public int 
        end;
       
    public Box(int type) {
        tag = type;
    }
            
    public Box(BitBuffer src, int type) throws BoxFormatException {        
        tag = type;
        parse(src);
    }
    
    /**
     * Reads the tag byte itself and rejects a tag other than the expected type before the length
     * and body are parsed.
     */
    public Box(byte[] data, int offset, int type) throws BoxFormatException {
        this.stream = new BitBuffer(data);
        end = offset;
        tag = peekTag();
        if (tag != type) throw new BoxFormatException();                
        parse(stream);
    }

    public void parse(BitBuffer src) throws BoxFormatException {
        stream = src;
        // Only the length is read here, because the tag byte was already consumed by the caller's
        // peekTag.
        length = readVarint(stream);
        end = stream.position() + length;
        parseBody();                        
        // A body can end mid-byte, so alignment comes first; a body read short of its length is
        // then skipped by seeking to end.
        stream.alignToByte();
        if (end != stream.position()) stream.seek(end);
    }
           
    public final FieldBase[] readRecords(int type, int reserved, int maxCount) throws BoxFormatException {
        Vector records = new Vector(8, 16);
        int tag;
        // peekTag consumes the tag byte, so the record constructor starts at the length. With
        // maxCount 255, a 256th matching tag throws.
        while ((tag = peekTag()) == type) {
            if (records.size() == maxCount) throw new BoxFormatException();
            FieldBase temp = createRecord(type, stream);
            if (temp != null) records.addElement(temp);
        }
        int result = records.size();
        // The loop stopped on a non-matching tag it had already consumed, and stepping back leaves
        // that tag for the next reader; at the body end nothing was read, so there is no step
        // back.
        if (tag != -1) stream.skip(-1);
        FieldBase[] outputArray = createArray(type, result);
        if (outputArray != null) records.copyInto(outputArray);
        return outputArray;
    }
    
    public final FieldBase[] readRecordsIn(int[] tagSet, int minCount, int maxCount) throws BoxFormatException {
        Vector records = new Vector(8, 16);
        int tag;
        int tagCount = tagSet.length;
        while (true) {
            tag = peekTag();
            if (!containsTag(tag, tagSet, tagCount)) break;
            if (records.size() == maxCount) throw new BoxFormatException();
            FieldBase temp = createRecord(tag, stream);
            if (temp != null) records.addElement(temp);            
        }
        int result = records.size();
        if (tag != -1) stream.skip(-1);
        // The array type comes only from the first tag of the set, so every record built for any
        // tag in the set must fit that type, or copyInto throws ArrayStoreException.
        FieldBase[] outputArray = createArray(tagSet[0], result);
        if (outputArray != null) records.copyInto(outputArray);
        return outputArray;
    }
    
    public abstract void parseBody() throws BoxFormatException;
    
    /**
     * Maps a tag to the class that parses it; several tags share ByteBlock, which is handed the
     * tag.
     */
    private final FieldBase createRecord(int type, BitBuffer src) throws BoxFormatException {
        switch (type) {
            case 66:
                return new ByteBlock(src, type);
            case 6:
                return new ConfigBox(src);
            case 4:
                return new TrackHeader(src);
            case 71:
                return new ByteBlock(src, type);
            case 13:
                return new IntBytesBox(src);
            case 10:
                return new SampleSizeBox(src);
            case 70:
                return new ByteBlock(src, type);
            case 14:
                return new IntBox(src);
            case 64:
                return new DataBox(src);
            case 65:
                return new ArrayBox2(src);
            case 69:
                return new ByteBlock(src, type);
            case 11:
                return new StringBox(src);
            case 67:
                return new ByteBlock(src, type);
            case 15:
                return new ShortBox(src);
            case 72:
                return new ByteBlock(src, type);
            case 73:
                return new ByteBlock(src, type);
            case 17:
                return new GroupBox(src);
            case 3:
                return new ContainerBox(src);
            case 1:
                return new GroupBox(src);
            case 68:
                return new ByteBlock(src, type);
            default:
                // unknown record: skip over its body
                src.skip(readVarint(src));
                return null;
        }
    }
    
    public final FieldBase readOptional(int type) throws BoxFormatException {
        int tag = peekTag();
        // A matching tag yields the record; otherwise the byte is stepped back and null means the
        // record is absent.
        if (tag == type) return createRecord(type, stream);
        if (tag != -1) stream.skip(-1);
        return null;
    }
                
    public byte[] toBytes() {
        // write points stream at the new buffer, so toByteArray returns that buffer's bytes.
        write(new BitBuffer(totalSize()));
        return stream.toByteArray();
    }
    
    public final void write(BitBuffer out) {
        stream = out;
        // Each record starts on a byte boundary, matching the alignment parse performs after each
        // body.
        stream.alignToByte();
        stream.writeBits(tag, 8);
        length = bodySize();
        writeVarint();
        writeBody();                  
    }
    
    public abstract void writeBody();
    
    /**
     * Each group is a continuation flag followed by 7 bits, most significant group first. For 300,
     * flag 1 with 2 and then flag 0 with 44 give (2 << 7) | 44 = 300.
     */
    public final int readVarint(BitBuffer src) throws BoxFormatException {
        boolean valid = true;        
        int result = 0;
        while (valid) {
            valid = src.readFlag();
            result = (result << 7) | src.readBits(7);
        }        
        return result;
    }
    
    public final int peekTag() throws BoxFormatException {
        if (stream.position() == end) return -1;
        return stream.readBits(8);
    }    

    private final void writeVarint() {
        int index = 0;
        int value = length;
        // Four 7-bit groups hold lengths below 2^28.
        int[] bytesOut = new int[4];
        do {
            bytesOut[index++] = value & 127;
            value >>= 7;
        } while (value != 0);
        // Groups go out from the most significant down, and every group but the last carries a set
        // flag.
        for (int i = index - 1; i > 0; --i) {
            stream.writeFlag(true);   
            stream.writeBits(bytesOut[i], 7);
        }
        stream.writeFlag(false);
        stream.writeBits(bytesOut[0], 7);        
    }
    
    private final boolean containsTag(int tag, int[] arr, int size) {
        for (int i = 0; i < size; ++i) {
            if (arr[i] == tag) return true;
        }
        return false;
    }
    
    public final int totalSize() {
        length = bodySize();
        // Tag byte plus length bytes plus body: a 300-byte body gives 1 + 2 + 300 = 303.
        return length + varintSize() + 1;
    }
    
    public abstract int bodySize();
    
    /**
     * Counts the same groups writeVarint emits: 127 takes 1 byte, 128 takes 2.
     */
    public final int varintSize() {
        int byteCount = 0;
        int scratch = length;
        do {
            ++byteCount;
            scratch >>= 7;
        } while (scratch != 0);
        return byteCount;
    }

    /**
     * Returns null for any tag it does not list, and the read methods then return null as well.
     */
    private final FieldBase[] createArray(int tag, int len) {
        switch(tag) {
            case 6:
                return new ConfigBox[len];
            case 4:
                return new TrackHeader[len];
            case 10:
                return new SampleSizeBox[len];
            case 13:
                return new IntBytesBox[len];
            case 14:
                return new ContainerBox[len];
            case 15:
                return new ContainerBox[len];
            case 64:
                return new TableBox[len];
            case 65:
                return new TableBox[len];
            case 66:
                return new TableBox[len];
            case 67:
                return new TableBox[len];
            case 68:
                return new TableBox[len];
            case 69:
                return new TableBox[len];
            case 70:
                return new TableBox[len];
            case 71:
                return new TableBox[len];
            case 72:
                return new TableBox[len];
            case 73:
                return new TableBox[len];
            case 11:
                return new StringBox[len];
            case 3:
                return new ContainerBox[len];
            case 1:
                return new GroupBox[len];
            case 5:
                return new SizedPayload[len];
            case 2:
                return new AttributeBox[len];
            default:
                return null;
        }
    }    
    
}
