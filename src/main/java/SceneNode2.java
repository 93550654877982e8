import java.util.Hashtable;

/**
 * Scene node whose present fields are selected by a mask. A node may
 * also be a bare reference that only carries another node's id.
 */
public class SceneNode2 extends SingleField {

    /**
     * Context, table, parent and index are filled by the reference constructor, by decodeInto or
     * by setContext; the mask-only constructor leaves them all unset.
     */
    private SessionHeader context;
    private Hashtable nodeTable;
    private SceneNode2 parent;
    private int index;

    private int mask;
    private boolean isReference;
    private int refValue;
    private boolean hasNodeId;
    private int nodeId;
    private String nodeName;

    private int fieldCount;
    private Field[] defaults;
    public Field[] fields;

    // ----------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------

    /** Creates a node that only refers to another node by id. */
    public SceneNode2(int ref, SessionHeader ctx, Hashtable table,
                      SceneNode2 parent, int idx) {
        // A reference node has no mask, so fieldCount stays 0 and fields stays null. nodeId
        // mirrors ref so that getId and getRef agree. It is not put into the node table.
        this.isReference = true;
        this.refValue = ref;
        this.nodeId = ref;
        this.context = ctx;
        this.nodeTable = table;
        this.parent = parent;
        this.index = idx;
    }

    /**
     * Creates a field node with a field mask but no explicit identifier.
     *
     * @param mask       bit-mask indicating which fields are present
     * @param defaultFields array of default field values
     */
    public SceneNode2(int mask, Field[] defaultFields) {
        // Nothing is registered here, and context stays null. Encoding works only while hasNodeId
        // is false, because nodeIdBits is read only for an id.
        this.isReference = false;
        this.mask = mask;
        this.hasNodeId = false;
        // One slot per field the mask allows. Slots stay null until decoded or set, and a null
        // slot means the default applies.
        this.fieldCount = BitCodec.countFields(this.mask);
        this.fields = new Field[this.fieldCount];
        this.defaults = defaultFields;
    }

    /**
     * Creates a field node with a mask and explicit identifier.
     * The node is registered in {@code table}.
     *
     * @param mask          bit-mask indicating which fields are present
     * @param defaultFields array of default field values
     * @param id            initial node identifier
     * @param ctx           session header context
     * @param table         node lookup table
     */
    public SceneNode2(int mask, Field[] defaultFields, int id,
                      SessionHeader ctx, Hashtable table) {
        this.isReference = false;
        this.mask = mask;
        this.hasNodeId = true;
        this.nodeId = id;
        this.fieldCount = BitCodec.countFields(this.mask);
        this.fields = new Field[this.fieldCount];
        this.defaults = defaultFields;
        this.context = ctx;
        // Hashtable.put replaces any node already stored under the same id. The table itself is
        // not kept, so getNodeTable returns null for this node.
        table.put(new Integer(this.nodeId), this);
    }

    // ----------------------------------------------------------------
    // Decoding
    // ----------------------------------------------------------------

    /**
     * Decodes a node from the bit buffer.
     *
     * @param buf        the bit buffer
     * @param ctx        the session header
     * @param table      the node table
     * @param parentNode the parent node
     * @param idx        the field index
     * @return the decoded node
     * @throws ParseException if decoding fails
     */
    public static SceneNode2 decode(BitBuffer buf, SessionHeader ctx, Hashtable table,
                                   SceneNode2 parentNode, int idx) throws ParseException {
        Class cls = null;

        // A leading 1 bit marks a reference: only an id of ctx.nodeIdBits bits follows, with no
        // mask or field data.
        if (buf.readBit()) {
            return new SceneNode2(buf.readBits(ctx.nodeIdBits), ctx, table,
                                  parentNode, idx);
        }

        // The position read here picks the node subclass and later becomes the generic node's
        // mask. The slot index idx is the width code it is read against.
        int bitPos = BitCodec.readFirstIndex(buf, idx);

        try {
            // Positions not listed fall to the default branch with cls still null, which yields a
            // generic node.
            switch (bitPos) {
            case 0:  cls = Class.forName("DefaultLayoutA");    break;
            case 1:  cls = Class.forName("DefaultLayoutB");    break;
            case 2:  cls = Class.forName("LinkNode");          break;
            case 3:  cls = Class.forName("DefaultLayoutC");    break;
            case 4:  cls = Class.forName("DefaultLayoutD");    break;
            case 5:  cls = Class.forName("DefaultLayoutE");    break;
            case 6:  cls = Class.forName("DefaultLayoutF");    break;
            case 7:  cls = Class.forName("DefaultLayoutG");    break;
            case 8:  cls = Class.forName("TieNode");           break;
            case 9:  cls = Class.forName("ha");                break;
            case 11: cls = Class.forName("hb");                break;
            case 13: cls = Class.forName("RestNode");          break;
            case 15: cls = Class.forName("hc");                break;
            case 17: cls = Class.forName("hd");                break;
            case 18: cls = Class.forName("he");                break;
            case 21: cls = Class.forName("hf");                break;
            case 24: cls = Class.forName("hg");                break;
            case 26: cls = Class.forName("hh");                break;
            case 27: cls = Class.forName("hi");                break;
            case 31: cls = Class.forName("hj");                break;
            case 43: cls = Class.forName("hk");                break;
            case 44: cls = Class.forName("hl");                break;
            case 45: cls = Class.forName("GroupSlot");         break;
            case 46: cls = Class.forName("ChordNode");         break;
            case 48: cls = Class.forName("hn");                break;
            case 50: cls = Class.forName("ho");                break;
            case 51: cls = Class.forName("hp");                break;
            case 53: cls = Class.forName("Layer2DSlot");       break;
            case 55: cls = Class.forName("hs");                break;
            case 56: cls = Class.forName("ht");                break;
            case 57: cls = Class.forName("hu");                break;
            case 59: cls = Class.forName("hv");                break;
            case 60: cls = Class.forName("CenterNode");        break;
            case 64: cls = Class.forName("DefaultSlot");       break;
            case 66: cls = Class.forName("h0");                break;
            case 68: cls = Class.forName("h1");                break;
            case 71: cls = Class.forName("h2");                break;
            case 73: cls = Class.forName("h3");                break;
            case 74: cls = Class.forName("h4");                break;
            case 77: cls = Class.forName("h5");                break;
            case 78: cls = Class.forName("h6");                break;
            case 80: cls = Class.forName("PairNode");          break;
            case 82: cls = Class.forName("ClefNode");          break;
            case 86: cls = Class.forName("h8");                break;
            case 87: cls = Class.forName("ArgumentInstruction87"); break;
            case 88: cls = Class.forName("ArgumentInstruction88"); break;
            case 89: cls = Class.forName("ArgumentInstruction89"); break;
            case 90: cls = Class.forName("ArgumentInstruction90"); break;
            case 91: cls = Class.forName("if");                break;
            case 92: cls = Class.forName("ArgumentInstruction92"); break;
            case 94: cls = Class.forName("PathShape");         break;
            case 95: cls = Class.forName("ih");                break;
            case 99: cls = Class.forName("ArgumentInstruction99"); break;
            case 110: cls = Class.forName("hw");               break;
            case 112: cls = Class.forName("SequenceInstruction112"); break;
            case 113: cls = Class.forName("TemporalGroupSlot"); break;
            case 114: cls = Class.forName("h7");               break;
            case 115: cls = Class.forName("hq");               break;
            case 116: cls = Class.forName("hx");               break;
            case 118: cls = Class.forName("hy");               break;
            case 119: cls = Class.forName("hz");               break;
            default: break;
            }
        } catch (Exception e) {
            // Class not available; a generic node is used below
        }

        SceneNode2 node = null;
        if (cls != null) {
            try {
                // This needs a public no-argument constructor. A class that is not a SceneNode2
                // throws ClassCastException, which is caught, so the generic node is used instead.
                node = (SceneNode2) cls.newInstance();
            } catch (Exception e) {
                // Instantiation failed
            }
        }

        if (node == null) {
            // The generic node uses the decoded position as its mask and has no default fields.
            node = new SceneNode2(bitPos, null);
        }

        // This runs only after the node exists, because the slot count comes from that node's
        // mask.
        node.decodeInto(buf, ctx, table, parentNode, idx);
        return node;
    }

    // ----------------------------------------------------------------
    // Encoding
    // ----------------------------------------------------------------

    /**
     * Encodes this scene node into the bit buffer.
     */
    public final void encode(BitBuffer buf) {
        // The first bit mirrors decode's reference flag, so both sides agree on whether a mask
        // follows.
        buf.writeBit(isReference);
        if (!isReference) {
            // index comes from setParent or setContext and must equal the idx that decode will
            // pass to readFirstIndex, or the mask is read at the wrong width.
            BitCodec.writeMask(buf, index, mask);

            buf.writeBit(hasNodeId);
            if (hasNodeId) {
                buf.writeBits(nodeId, context.nodeIdBits);
                // decodeInto reads a 0-terminated name here when the header says names are used.
                if (context.useNames) {
                    buf.writeString(nodeName == null ? "" : nodeName);
                    buf.writeBits(0, 8);
                }
            }

            boolean dense = true;
            buf.writeBit(dense);
            if (dense) {
                // Dense layout: for every slot present in the mask, one bit says whether a value
                // follows. decodeInto reads the same slots in the same order.
                for (int fi = 0; fi < fieldCount; fi++) {
                    if (BitCodec.hasBit(mask, fi)) {
                        if (isChanged(fi)) {
                            buf.writeBit(true);
                            int bits = BitCodec.fieldNdt(mask, fi);
                            fields[fi].encodeField(buf, this, bits);
                        } else {
                            buf.writeBit(false);
                        }
                    }
                }
            } else {
                for (int fi = 0; fi < fieldCount; fi++) {
                    if (BitCodec.hasBit(mask, fi) && isChanged(fi)) {
                        BitCodec.writeIndex(buf, mask, 0, fi);
                        buf.writeBit(false);
                        int bits = BitCodec.fieldNdt(mask, fi);
                        fields[fi].encodeField(buf, this, bits);
                    }
                }
                buf.writeBit(true);
            }
        } else {
            // Only the id is written; refValue and nodeId are equal after the reference
            // constructor.
            buf.writeBits(refValue, context.nodeIdBits);
        }
    }

    /**
     * Unset slots and slots equal to their default are not written, so equals on the field types
     * decides what is sent.
     */
    private final boolean isChanged(int fi) {
        if (fields[fi] == null) {
            return false;
        }
        return defaults == null || !fields[fi].equals(defaults[fi]);
    }

    // ----------------------------------------------------------------
    // Accessors
    // ----------------------------------------------------------------

    /**
     * Returns the session header context.
     */
    public final SessionHeader getContext() {
        return context;
    }

    /**
     * Returns the field index.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Returns the field at {@code idx}, or the default if unset.
     */
    public final Field getField(int idx) {
        // An unset slot falls back to the default for the same index.
        if (fields[idx] != null) {
            return fields[idx];
        }
        return defaults == null ? null : defaults[idx];
    }

    /** Returns the node identifier (alias of {@link #getRef()}). */
    public final int getId() {
        return nodeId;
    }

    /** Returns the node reference value. */
    public final int getRef() {
        return nodeId;
    }

    /** Returns whether this node is a reference to another node. */
    public final boolean isReference() {
        return isReference;
    }

    /** Returns the field mask. */
    public final int getMask() {
        return mask;
    }

    /** Returns whether this node has an explicit identifier flag. */
    public final boolean hasNodeIdFlag() {
        return hasNodeId;
    }

    /** Returns the node table. */
    public final Hashtable getNodeTable() {
        return nodeTable;
    }

    /**
     * Body of {@link #decode}: reads flags, optional nodeId, and fields.
     */
    public final void decodeInto(BitBuffer buf, SessionHeader ctx, Hashtable table,
                                 SceneNode2 parentNode, int idx)
                                    throws ParseException {
        // The context must be set before the id read below, which uses its nodeIdBits.
        this.context = ctx;
        this.nodeTable = table;
        this.parent = parentNode;
        this.index = idx;

        this.hasNodeId = buf.readBit();
        if (this.hasNodeId) {
            this.nodeId = buf.readBits(this.context.nodeIdBits);
            // The node is registered before its fields are decoded, so a nested reference decoded
            // from those fields can already find it by id. A later node with the same id replaces
            // it.
            this.nodeTable.put(new Integer(this.nodeId), this);
            if (this.context.useNames) {
                this.nodeName = buf.readString();
            }
        }

        // The first bit picks the layout: 1 means dense, with a bit per slot; 0 means sparse, with
        // an explicit index per field.
        if (buf.readBit()) {
            // 'dense' mode
            for (int fi = 0; fi < fieldCount; fi++) {
                if (BitCodec.hasBit(mask, fi)) {
                    if (buf.readBit()) {
                        int bits = BitCodec.fieldNdt(mask, fi);
                        fields[fi] = Field.decode(buf, ctx, nodeTable, this, bits, fi);
                    }
                }
            }
        } else {
            // 'sparse' mode
            while (!buf.readBit()) {
                // Sparse entries each start with a 0 bit, and a 1 bit ends the list. Each index is
                // read against base 0.
                int pos = BitCodec.readNextIndex(buf, mask, 0);
                int bits = BitCodec.fieldNdt(mask, pos);
                fields[pos] = Field.decode(buf, ctx, nodeTable, this, bits, pos);
            }
        }
    }

    /**
     * Returns {@code true} if the node identifier flag is set.
     */
    public final boolean isNodeIdFlagSet() {
        return hasNodeId;
    }

    // ----------------------------------------------------------------
    // Mutators
    // ----------------------------------------------------------------

    /** Sets the session context and parent reference. */
    public final void setContext(SessionHeader ctx, Hashtable table,
                                 SceneNode2 parentNode, int idx) {
        this.context = ctx;
        this.nodeTable = table;
        this.parent = parentNode;
        this.index = idx;
    }

    /** Sets the parent reference and field index. */
    public final void setParent(SceneNode2 parentNode, int idx) {
        this.parent = parentNode;
        this.index = idx;
    }
}
