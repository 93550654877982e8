/*
 * Reads and writes a record that groups streams. It has a two-byte header with a 10-bit group ID,
 * a compact flag and five flag bits, then either a label (compact) or three child lists of
 * container, table and sample size records. Subclasses reuse readHeader and writeHeader and put
 * their own fields between header and children, as AttributeBox does. Each count method treats a
 * missing vector as empty, so records built in memory or parsed as compact can still be sized and
 * written.
 */
import java.util.Vector;

public class GroupBox extends FieldBase {

    private int 
        groupID;
    
    private boolean compact;
    
    /**
     * The five header bits as last read; subclasses test single bits through getFlags.
     */
    private int flags5;
    
    private int labelLength;     
    private String label;
                 
    /** vector of container boxes */
    private Vector boxes;    
    
    /** vector of table boxes */
    private Vector entries;
    
    /** vector of sample size boxes */
    private Vector items;
                    
    public GroupBox(int type, int gid, ContainerBox chunk) {
        super(type);                                                               
        this.groupID = gid;
        this.compact = false;                                   
        this.boxes = new Vector();
        // Only the container list is filled; the table and sample lists stay null and count as
        // empty.
        this.boxes.addElement(chunk);        
    }
    
    public GroupBox(int type, int gid, ContainerBox lastChunk, ContainerBox nextChunk) {
        super(type);                                                               
        this.groupID = gid;
        this.compact = false;                                   
        this.boxes = new Vector();
        this.boxes.addElement(lastChunk);
        this.boxes.addElement(nextChunk);       
    }
    
    public GroupBox (int type, ContainerBox chunk) {
        // Passes 1 as the record tag and this constructor's type argument as the group ID.
        this(1, type, chunk);                    
    }
        
    public GroupBox(int type, BitBuffer in) throws BoxFormatException {
        super(in, type);
    }  
    
    public GroupBox(int type, byte[] data, int offset) throws BoxFormatException {
        super(data, offset, type);
    }        

    public GroupBox(BitBuffer in) throws BoxFormatException {
        this(1, in);                
    }  
    
    public final void readChildren() throws BoxFormatException {
        // Children must come as all containers, then all tables, then all sample size records.
        // Each scan stops at the first tag outside its set, with up to 255 per list.
        ContainerBox[] src = (ContainerBox[]) readRecordsIn(ContainerBox.KNOWN_TAGS, 1, 255);                        
        boxes = new Vector();
        for (int i = 0; i < src.length; ++i) boxes.addElement(src[i]);
        TableBox[] tabs = (TableBox[]) readRecordsIn(TableBox.TAG_IDS, 0, 255);
        entries = new Vector();
        for (int i = 0; i < tabs.length; ++i) entries.addElement(tabs[i]);                
        SampleSizeBox[] samples = (SampleSizeBox[]) readRecords(10, 0, 255);
        items = new Vector();
        for (int i = 0; i < samples.length; ++i) items.addElement(samples[i]);              
    }
  
    public void parseBody() throws BoxFormatException {
        readHeader();
        // A compact group carries a label instead of children, so its vectors stay null.
        if (!compact) readChildren();                      
    }                
 
    public final void readHeader() throws BoxFormatException {
        // 10 + 1 + 5 = 16 bits, the two bytes headerSize counts before any label.
        groupID = super.stream.readBits(10);
        compact = super.stream.readFlag();
        flags5 = super.stream.readBits(5);        
        if (compact) {
            labelLength = super.stream.readBits(8);
            label = super.stream.readString(labelLength);
        }
    }
    
    public final void writeChildren() {
        // Same order as readChildren; another order would end the read scans early.
        for (int i = 0; i < boxCount(); ++i) 
            this.getBox(i).write(super.stream);                    
        for (int i = 0; i < entryCount(); ++i) 
            this.getEntry(i).write(super.stream);                    
        for (int i = 0; i < itemCount(); ++i) 
            this.getItem(i).write(super.stream);
    }

    public void writeBody() {
        // All five flag bits are written as set, whatever was read into flags5.
        writeHeader(31);
        if (!compact) writeChildren();                                                     
    }
    
    public final void writeHeader(int flags) {
        super.stream.writeBits(groupID, 10);         
        super.stream.writeFlag(compact);
        super.stream.writeBits(flags, 5);
        if (compact) {
            super.stream.writeBits(labelLength, 8);
            super.stream.writeString(label, labelLength);
        }
    }    
                 
    public final ContainerBox getBox(int idx) {
        return (ContainerBox) this.boxes.elementAt(idx);
    }
    
    public final SampleSizeBox getItem(int idx) {
        return (SampleSizeBox) this.items.elementAt(idx);
    }
            
    public final int boxCount() {
         if (this.boxes == null) return 0;
         return this.boxes.size();
    }
    
    public final int itemCount() {
         if (this.items == null) return 0;
         return this.items.size();
    }
    
    public final int entryCount() {
        if (this.entries == null) return 0;
        return this.entries.size();
    }
    
    public final TableBox getEntry(int idx) {
        return (TableBox) this.entries.elementAt(idx);
    }
            
    public final int getGroupId() {
        return groupID;
    }
    
    public final int getFlags() {
        return flags5;
    }        
        
    public final boolean isCompact() {
        return compact;
    }
    
    public final int headerSize() {
        int result = 2;                
        if (compact) result += 1+labelLength;
        return result;
    }
    
    /**
     * Adds each child's totalSize, which includes its tag and length bytes as well as its body.
     */
    public final int childrenSize() {
        int result = 0;
        for (int i = 0; i < this.boxCount(); ++i) result += this.getBox(i).totalSize();        
        for (int i = 0; i < this.entryCount(); ++i) result += this.getEntry(i).totalSize();    
        for (int i = 0; i < this.itemCount(); ++i) result += this.getItem(i).totalSize();    
        return result;
    }
    
    public int bodySize() {
        int result = headerSize();
        if (!compact) result += childrenSize();
        return result;
    }

}
