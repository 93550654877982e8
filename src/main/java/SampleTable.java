/*
 * Keeps a synchronized table from integer id to Node and counts every put, createEntry and remove
 * in modCount. isReady stops each node, saves the count and reports whether any change has been
 * counted; reset resets each node and subtracts the saved count, so after three changes, isReady,
 * then one more change, reset leaves a count of 1.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class SampleTable implements ItemSource {

    private Hashtable entries = new Hashtable(89);
    private int modCount = 0;
    private int savedModCount = 0;

    public final synchronized void put(int id, Node item) {
        entries.put(new Integer(id), item);
        modCount++;
    }

    public final synchronized Node getItem(int id) {
        return (Node) entries.get(new Integer(id));
    }

    public final synchronized boolean isReady() {
        for (Enumeration e = entries.elements(); e.hasMoreElements(); ((Node) e.nextElement()).stop());

        savedModCount = modCount;

        return modCount != 0;
    }

    public final synchronized StreamController createEntry(int id) {
        StreamController ctl = new StreamController();
        entries.put(new Integer(id), ctl);
        modCount++;
        return ctl;
    }

    public final synchronized void remove(int id) {
        entries.remove(new Integer(id));
        modCount++;
    }

    public final synchronized void reset() {
        for (Enumeration e = entries.elements(); e.hasMoreElements(); ((Node) e.nextElement()).reset());

        modCount -= savedModCount;
    }

}
