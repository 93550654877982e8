import java.util.Hashtable;
import java.util.Vector;

/**
 * An ordered list of components, written as one group with a continuation bit after each
 * component.
 */
public class ComponentGroup
{
    private Vector components = new Vector();
    private long duration;

    // read vars
    private SessionHeader context; // context for reading components
    /**
     * Used only when components are read back; write() takes its own context.
     */
    private Hashtable lookup;

    public ComponentGroup() {
    }

    public ComponentGroup(Component3 input) {
        addComponent(input);
    }

    public ComponentGroup(SessionHeader input,Hashtable input2) {
        // set context for reading components
        context = input;
        lookup = input2;
    }

    public final void addComponent(Component3 cc) {
        components.addElement(cc);
    }

    // link references, by looking for references items in parent vector
    private final void linkReferences() {
        Component3 kk;
        Component3 kk2;

        // loop goes back one when element is removed
        for (int ii=0;ii<components.size();ii++) {
            kk = (Component3)components.elementAt(ii);

            // check for reference
            if (kk instanceof ResourceRef) {
                // get target
                SceneNode2 targ = ((ResourceRef)kk).getTarget();
                int r_id = ((ResourceRef)kk).getTargetId();

                // search vector for match
                for (int jj=0;jj<components.size();jj++) {
                    kk2 = (Component3)components.elementAt(jj);
                    SceneNode2 obj = null;

                    // get object pointed to by reference
                    if (kk2 instanceof ResourceRef) {
                        obj = ((ResourceRef)kk2).getTarget();
                    } else if (kk2 instanceof SceneHeader) {
                        obj = ((SceneHeader)kk2).getNode();
                    }

                    // if nothing pointed to, ignore
                    if (obj==null) {
                        continue;
                    }

                    // check for object represented by this node-ref
                    SceneNode2 found = findMatch(obj,r_id);
                    if (found!=null) {
                        // link target into found node
                        int rtype = ((ResourceRef)kk).getType();
                        int mode;
                        // Reference type 0 passes its own mode, type 2 uses mode 0, and other
                        // types use the default link.
                        if (rtype==0) {
                            mode = ((ResourceRef)kk).getPosition();
                            ((IndexedSlot)found).link(targ,mode);
                        } else if (rtype==2) {
                            ((IndexedSlot)found).link(targ,0);
                        } else {
                            ((IndexedSlot)found).link(targ);
                        }

                        // remove reference and update ii
                        components.removeElementAt(ii);
                        // Steps back so the element that moved into slot ii is still checked.
                        ii--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads group
     */
    public final void read(BitBuffer b) throws ParseException {
        components.removeAllElements();
        // A group always has at least one component; a true bit after each one means another
        // follows.
        do {
            components.addElement(Component3.readComponent(b,context,lookup));
        } while (b.readBit());
    }

    /**
     * Write group
     */
    public final void write(BitBuffer b,SessionHeader sh,Hashtable tab2) throws ParseException {
        // find and signal references
        linkReferences();

        // write components
        Component3 comp;
        int ii;
        int size = components.size();
        int size2 = size-1;
        for (ii=0;ii<size;ii++) {
            comp = (Component3)components.elementAt(ii);
            comp.writeComponent(b,sh,tab2);
            // The last component is followed by false, which ends the do-while in read().
            b.writeBit(ii!=size2);
        }
    }

    /**
     * Searches for particular object by reference number
     */
    private final SceneNode2 findMatch(SceneNode2 in,int r_id) {
        // check input
        if (in.isNodeIdFlagSet()&&(in.getRef()==r_id)) {
            // A node matches only if its id is set and its reference equals r_id.
            return in;
        }

        // run through children looking for match
        int jj;
        SceneNode2 returnValue = in;
        int size2 = in.getMask();
        // Only the fields present in the node's mask are searched.
        size2 = BitCodec.countFields(size2);
        Field ff;
        for (jj=0;jj<size2;jj++) {
            // get field
            ff = in.getField(jj);

            // check for children
            if (ff instanceof ItemList) {
                int ii;
                ItemList ml = (ItemList)ff;
                SceneNode2 kk;
                int sz = ml.getItemCount();
                for (ii=0;ii<sz;ii++) {
                    SingleField ff2 = ml.getItem(ii);
                    if (ff2 instanceof SceneNode2) {
                        kk = (SceneNode2)ff2;
                        returnValue = findMatch(kk,r_id);
                    } else {
                        continue;
                    }
                    if (returnValue!=null) {
                        return returnValue;
                    }
                }
            } else if (ff instanceof SceneNode2) {
                returnValue = findMatch((SceneNode2)ff,r_id);
                if (returnValue!=null) {
                    return returnValue;
                }
            }
        }

        // Null means no match in this subtree; the starting value of returnValue is never
        // returned.
        return null;
    }

    /**
     * Returns array of components
     */
    public final Component3[] toArray() {
        Component3[] result = new Component3[components.size()];
        components.copyInto(result);
        return result;
    }

    /**
     * Get duration
     */
    public final long getDuration() {
        return duration;
    }

    /**
     * Gets hashtable
     */
    public final Hashtable getLookup() {
        return lookup;
    }

    /**
     * Sets duration
     */
    public final void setDuration(long value) {
        duration = value;
    }
}

// end of file
