/**
 * Extends the group record with tag 2, adding a compressed flag kept in bit 4 of the header flags
 * and five one-byte profile levels. The levels sit between the group header and the child lists.
 * Parsing, writing and sizing all handle the header first. A compact record then stops, while a
 * full one carries the five levels and then the children.
 */
public class AttributeBox extends GroupBox {
    
    private boolean compressed;
    
    private int 
        odProfileLevel, 
        sceneProfileLevel,
        audioProfileLevel,
        visualProfileLevel,
        graphicsProfileLevel;    
        
    public AttributeBox(int groupID, ContainerBox lastChunk, ContainerBox nextChunk) {
        super(2, groupID, lastChunk, nextChunk);
        this.compressed = false;
        // 254 is the default level for a record built in memory; the parsing constructor sets none
        // of these, so parsed levels come only from parseBody.
        this.odProfileLevel = 254;
        this.sceneProfileLevel = 254;
        this.audioProfileLevel = 254;
        this.visualProfileLevel = 254;
        this.graphicsProfileLevel = 254;
    }

    public AttributeBox(byte[] data, int offset) throws BoxFormatException {
        super(2, data, offset);
    }
          
    public final void parseBody() throws BoxFormatException {        
        readHeader();    
        // Bit 4 of the five flag bits: flags 0x1f give true, 0x0f give false.
        this.compressed = ((getFlags() >> 4) & 0x1) ==  0x1;
        if (!isCompact()) {
            this.odProfileLevel = super.stream.readBits(8);
            this.sceneProfileLevel = super.stream.readBits(8);
            this.audioProfileLevel = super.stream.readBits(8);
            this.visualProfileLevel = super.stream.readBits(8);
            this.graphicsProfileLevel = super.stream.readBits(8);
            readChildren();
        }
    }
    
    public final void writeBody() {
        // The written flags are always 0x0f, plus 0x10 when compressed, so bits other than bit 4
        // read from a parsed record are not written back.
        int mask = 0; if (this.compressed) mask = 0x10;
        writeHeader(mask + 0xf);
        if (!isCompact()) {
            super.stream.writeBits(this.odProfileLevel, 8);
            super.stream.writeBits(this.sceneProfileLevel, 8);
            super.stream.writeBits(this.audioProfileLevel, 8);
            super.stream.writeBits(this.visualProfileLevel, 8);
            super.stream.writeBits(this.graphicsProfileLevel, 8);
            writeChildren();
        }        
    }
    
    public final int bodySize() {
        int result = headerSize();        
        if (!isCompact()) {
            int bits = 0;
            bits += 8;
            bits += 8;
            bits += 8;
            bits += 8;
            bits += 8;
            // Five 8-bit levels: (40 + 7) / 8 = 5 bytes.
            result += (bits + 7) / 8;
            result += childrenSize();
        }        
        return result;
    }    

}
