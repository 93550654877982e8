/*
 * Group container that updates its children either in list order or in ascending order of the
 * weights in weightSlot. The weighted order is computed in applyUpdate and cached in order; dirty
 * stays true while that cache is in use. handleEvent clears dirty on any component change, so the
 * next weighted update recomputes the order. configure attaches a node to childList and inserts it
 * as a ChildEntry.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class SortedGroupNode extends ChildContainer implements Dispatchable, Processable, Parent {
    public final ListBlock addChildren = new ListBlock(this, -1, 0, -1, null);
    public final ListBlock removeChildren = new ListBlock(this, -1, 1, -1, null);
    public final ListBlock childList = new ListBlock(this, 0, 2, 0, null);
    public final KeyframeTrack weightSlot = new KeyframeTrack(this, 1, 3, 1, null);
    private boolean dirty;
    private int[] order;

    public final boolean handleEvent(int index, Component2 component) {
        this.dirty = false;
        switch(component.getKind()) {
            default:
                if (this.listener != null) {
                    this.listener.markNodeChanged(this);
                }

                return true;
        }
    }

    public final Enumeration children() {
        return this.childList.getItems().elements();
    }

    /**
     * The node must be a ChildEntry or the cast throws ClassCastException; its parent is set
     * before insertion.
     */
    public final void configure(int position, int index, BaseNode node) {
        node.setParent(this.childList);
        this.childList.insert(position, index, (ChildEntry)node);
    }

    // Returns the indices of the keys in ascending key order.
    private final int[] sortIndices(float[] keys) {
        int[] indices = new int[keys.length];
        float[] sorted = new float[keys.length];

        for(int i = 0; i < keys.length; ++i) {
            indices[i] = i;
            sorted[i] = keys[i];
        }

        // Exchange sort that swaps keys and indices together. Example: keys [3, 1, 2] end as
        // sorted [1, 2, 3] and indices [1, 2, 0].
        for(int i = 0; i < sorted.length; ++i) {
            int currentIndex = indices[i];
            float current = sorted[i];

            for(int j = i; j < sorted.length; ++j) {
                if (sorted[j] < current) {
                    sorted[i] = sorted[j];
                    sorted[j] = current;
                    current = sorted[i];
                    indices[i] = indices[j];
                    indices[j] = currentIndex;
                    currentIndex = indices[i];
                }
            }
        }

        return indices;
    }

    public final void applyUpdate(EventDispatcher dispatcher, int flags, int mode, int level, ItemHandle handle, Context context, boolean force, PanelListener panelListener, long time, ChildContainer activeContainer, ItemHandle activeHandle) {
        super.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
        // With mode bit 64, one enabled Activatable child makes this group the active container
        // with the current handle.
        if ((mode & 64) != 0) {
            Enumeration entries = this.children();

            while(entries.hasMoreElements()) {
                VisualElement target = ((ChildEntry)entries.nextElement()).getChild();
                if (target instanceof Activatable && ((Activatable) target).isEnabled()) {
                    activeContainer = this;
                    activeHandle = handle;
                }
            }
        }

        float[] weights = this.weightSlot.getValues();
        // Without weights, or with mode bit 32, children are updated in list order and the cached
        // order is neither used nor changed.
        if (weights.length == 0 || (mode & 32) != 0) {
            Enumeration nodes = this.children();

            while(nodes.hasMoreElements()) {
                ChildEntry entry = (ChildEntry)nodes.nextElement();
                entry.applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
            }

        } else {
            Vector entries = this.childList.getItems();
            if (!this.dirty) {
                float[] padded = weights;
                // When there are more weights than entries, only the first entries.size() weights
                // are copied and no padding is needed.
                if (weights.length != entries.size()) {
                    padded = new float[entries.size()];

                    int count;
                    for(count = 0; count < weights.length && count < padded.length; ++count) {
                        padded[count] = weights[count];
                    }

                    // Entries without a weight are placed after the heaviest one.
                    if (count < padded.length) {
                        float max = weights[0];

                        for(int k = 0; k < weights.length; ++k) {
                            if (weights[k] > max) {
                                max = weights[k];
                            }
                        }

                        // The small step places unweighted entries strictly after the heaviest
                        // one. Example: weights [0.5, 2.0] with 4 entries pad to [0.5, 2.0,
                        // 2.0001, 2.0001], giving the order [0, 1, 2, 3].
                        max = (float)(max + 1.0E-4D);

                        while(count < padded.length) {
                            padded[count++] = max;
                        }
                    }
                }

                this.order = this.sortIndices(padded);
                this.dirty = true;
            }

            // order[i] is the list position of the i-th lightest entry, so children run from
            // lowest to highest weight.
            for(int i = 0; i < entries.size(); ++i) {
                ((ChildEntry)entries.elementAt(this.order[i])).applyUpdate(dispatcher, flags, mode, level, handle, context, force, panelListener, time, activeContainer, activeHandle);
            }

        }
    }
}
