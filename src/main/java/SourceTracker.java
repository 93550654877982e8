/**
 * Tracks a pending flag and a media channel taken from its FrameItem's audio source child.
 * addPending can only set the flag; clearPending resets it and then calls update, while
 * cancelPending resets it without calling update.
 */
public abstract class SourceTracker extends LayoutComponent {
    private boolean pending;
    private final FrameItem source;

    public Node current;

    public SourceTracker(FrameItem source) {
        super(false);

        this.source = source;
    }

    public final void addPending(boolean pending) {
        // OR keeps the flag set: addPending(true) then addPending(false) leaves it true.
        this.pending |= pending;
    }

    public final boolean isPending() {
        return pending;
    }

    public final void clearPending() {
        this.pending = false;

        update();
    }

    public void setVisibleFlag(boolean active) {
        // An active call forgets the current value so it is reloaded from the child; an inactive
        // call keeps it.
        if (active) {
            current = null;
        }

        VisualElement changedChild = source.audioSource.getChild();

        if (changedChild instanceof ItemGroup) {
            if (current == null) {
                changedChild.reloadValue(active);
                current = changedChild.getValue();
            }
        } else if (changedChild instanceof ShapeItem) {
            if (current == null) {
                changedChild.reloadValue(active);
                current = changedChild.getValue();
            }
        }

        // A value of any type other than MediaChannel is discarded, leaving current null.
        if (current != null && !(current instanceof MediaChannel)) {
            current = null;
        }
    }

    public abstract void update();

    public final void cancelPending() {
        pending = false;
    }
}
