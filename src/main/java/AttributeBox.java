/**
 * Type 2 group. It adds five one-byte attributes when not compact, and bit 4 of the 5-bit flags
 * marks it as compressed.
 */
public class AttributeBox extends GroupBox {
    
    private boolean compressed;
    
    private int 
        minValue, 
        maxValue,
        defaultValue,
        stepValue,
        limitValue;    
        
    public AttributeBox(int groupID, ContainerBox lastChunk, ContainerBox nextChunk) {
        super(2, groupID, lastChunk, nextChunk);
        this.compressed = false;
        this.minValue = 254;
        this.maxValue = 254;
        this.defaultValue = 254;
        this.stepValue = 254;
        this.limitValue = 254;
    }

    public AttributeBox(byte[] data, int offset) throws BoxFormatException {
        super(2, data, offset);
    }
          
    public final void parseBody() throws BoxFormatException {        
        readHeader();    
        this.compressed = ((getFlags() >> 4) & 0x1) ==  0x1;
        if (!isCompact()) {
            this.minValue = super.stream.readBits(8);
            this.maxValue = super.stream.readBits(8);
            this.defaultValue = super.stream.readBits(8);
            this.stepValue = super.stream.readBits(8);
            this.limitValue = super.stream.readBits(8);
            readChildren();
        }
    }
    
    public final void writeBody() {
        // The low four flag bits are always written as 1, and bit 4 carries compressed.
        int mask = 0; if (this.compressed) mask = 0x10;
        writeHeader(mask + 0xf);
        if (!isCompact()) {
            super.stream.writeBits(this.minValue, 8);
            super.stream.writeBits(this.maxValue, 8);
            super.stream.writeBits(this.defaultValue, 8);
            super.stream.writeBits(this.stepValue, 8);
            super.stream.writeBits(this.limitValue, 8);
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
            // Five 8-bit attributes round to 5 bytes.
            result += (bits + 7) / 8;
            result += childrenSize();
        }        
        return result;
    }    

}
