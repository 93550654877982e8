/*
 * Encodes and decodes the components of a scene bit stream, each led by a 2-bit kind and, except
 * for kind 3, a 2-bit variant. readComponent reads those tags, picks a subclass by name, builds it
 * with its no-argument constructor and lets its readFields consume the rest. writeComponent emits
 * the same tags from the values given to the constructor, then calls writeFields. Subclasses must
 * therefore read and write their fields in matching order, and both paths pass the session header
 * and hashtable through unchanged.
 */
import java.util.Hashtable;

/**
 * Abstract base for scene stream components.
 * Subclasses encode/decode specific component types.
 */
public abstract class Component3
{
    /**
     * These are the tags written first; readComponent maps each pair to one class, so a subclass
     * must pass the pair that maps back to itself.
     */
    private int kind;
    private int variant;

    public Component3(int kind) {
        this(kind,0);
    }

    public Component3(int kind,int variant) {
        this.kind = kind;
        this.variant = variant;
    }

    /**
     * Reads next component from top-level field list
     */
    public final static Component3 readComponent(BitBuffer b,SessionHeader sh,Hashtable tab) throws ParseException {
        Class cls = null;
        // Any failure in this block, including the variants marked not in use and a class that
        // can't be loaded, leaves cls null and ends in the ParseException below.
        int kind = b.readBits(2);
        try {
            // Example: kind 2 then variant 1 selects ElementWithIndex; kind 3 reads no variant and
            // always selects SceneHeader.
            switch (kind) {
                case 0:
                    int var = b.readBits(2);
                    switch (var) {
                        case 0:
                            cls = Class.forName("ResourceRef");
                        break;
                        case 1:
                            // not in use
                            throw new ParseException();
                        case 2:
                            cls = Class.forName("FieldBlock");
                        break;
                        case 3:
                            cls = Class.forName("SubBlockElement");
                        break;
                    }
                break;
                case 1:
                    var = b.readBits(2);
                    switch (var) {
                        case 0:
                            cls = Class.forName("SingleValueElement");
                        break;
                        case 1:
                            // not in use
                            throw new ParseException();
                        case 2:
                            cls = Class.forName("IndexedElement");
                        break;
                        case 3:
                            cls = Class.forName("FlagElement");
                        break;
                    }
                break;
                case 2:
                    var = b.readBits(2);
                    switch (var) {
                        case 0:
                            cls = Class.forName("ElementRef");
                        break;
                        case 1:
                            cls = Class.forName("ElementWithIndex");
                        break;
                        case 2:
                            cls = Class.forName("ComplexElementRef");
                        break;
                        case 3:
                            cls = Class.forName("SubBlockRef");
                        break;
                    }
                break;
                case 3:
                    cls = Class.forName("SceneHeader");
                break;
            }
        } catch (Exception e) {
        }
        if (cls!=null) {
            Component3 comp = null;
            try {
                // Needs a public no-argument constructor; if creation or the cast fails, comp
                // stays null.
                comp = (Component3)cls.newInstance();
            } catch (Exception e) {
            }
            if (comp!=null) {
                // read fields
                comp.readFields(b,sh,tab);
                return comp;
            }
        }
        throw new ParseException();
    }

    /**
     * Reads component fields from given buffer
     */
    public abstract void readFields(BitBuffer b,SessionHeader sh,Hashtable tab) throws ParseException;

    /**
     * Writes component fields to given buffer
     */
    public abstract void writeFields(BitBuffer b,SessionHeader sh,Hashtable tab) throws ParseException;

    /**
     * Writes component to given buffer
     */
    public final void writeComponent(BitBuffer b,SessionHeader sh,Hashtable tab) throws ParseException {
        // write component
        b.writeBits(kind,2);
        // Kind 3 carries no variant, as readComponent expects.
        if (kind!=3) {
            b.writeBits(variant,2);
        }
        writeFields(b,sh,tab);
    }
}

// end of file
