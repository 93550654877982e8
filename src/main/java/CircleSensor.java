/**
 * Exposes one float slot, radius (default 1), which CircleSprite reads to size itself; any event
 * only flags a structure change.
 */
public final class CircleSensor extends SpriteBase {
    public final FloatSlot radius = new FloatSlot(this, 0, 0, 0, null, 1f);

    /**
     * Returns 0 only when a kind-0 component matches radius by target or source; otherwise it
     * returns 1.
     */
    public final int bindChild(Component2 comp, Visitor target, Field source) {
        switch (comp.getKind()) {
        case 0:
            if (target != null && radius.matchesSource(target) || source != null && radius.matchesField(source)) {
                return 0;
            }
            else {
                return 1;
            }
        default:
            return 1;
        }
    }

    /**
     * Always reports the event as handled, and tells the listener only when one is set.
     */
    public final boolean handleEvent(int eventType, Component2 event) {
        if (listener != null) {
            listener.markStructureChanged();
        }
        return true;
    }
}
