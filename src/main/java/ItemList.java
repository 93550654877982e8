/*
 * Holds an ordered list of single fields and moves it to and from a bit stream. A first bit marks
 * the list indefinite, with no items following. Otherwise a second bit picks a per-item flag form
 * or a counted form; the decoding constructor accepts both, while encodeField always writes the
 * flag form and leaves each item to its own encodeField.
 */
import java.util.Hashtable;
import java.util.Vector;

public class ItemList extends Field
{
    private boolean indefinite;
    private Vector items = new Vector();

    // constructors
    public ItemList() {
    }

    public ItemList(SingleField val) {
        items.addElement(val);
    }

    public ItemList(BitBuffer b,SessionHeader sh,Hashtable tab2,SceneNode2 parent,int subfield,int courtesy) throws ParseException {
        // When this bit is set, nothing more is read, so the list stays empty.
        indefinite = b.readBit();
        if (!indefinite) {
            if (b.readBit()) {
                // use more-bit approach
                while (!b.readBit()) {
                    items.addElement(SingleField.decode(b,sh,tab2,parent,subfield,courtesy));
                }
            } else {
                // Counted form: a 5-bit width, then the item count in that many bits; width 3 and
                // count 5 means five items follow.
                int len = b.readBits(5);
                int els = b.readBits(len);

                // for each element, read various fields
                int ii;
                for (ii=0;ii<els;ii++) {
                    items.addElement(SingleField.decode(b,sh,tab2,parent,subfield,courtesy));
                }
            }
        }
    }

    // methods to add a item
    public final void addItem(SingleField item) {
        items.addElement(item);
    }

    public final void insertItem(SingleField item,int ndx) {
        items.insertElementAt(item,ndx);
    }

    // encoding
    public final void encodeField(BitBuffer b,SceneNode2 parent,int subfield) {
        b.writeBit(indefinite);
        if (!indefinite) {
            boolean use_more_approach = true;
            b.writeBit(use_more_approach);
            if (use_more_approach) {
                int ii;
                for (ii=0;ii<items.size();ii++) {
                    // encode "more" flag of false before each item
                    b.writeBit(false);

                    // get and encode item
                    SingleField val = (SingleField)items.elementAt(ii);
                    val.encodeField(b,parent,subfield);
                }
                b.writeBit(true); // terminate with a "more" flag of true
            }
        }
    }

    // size
    public final int getItemCount() {
        return items.size();
    }

    // get value
    public final SingleField getItem(int xx) {
        return (SingleField)items.elementAt(xx);
    }
}

// end of file
