/**
 * Same layout as ShapeSensor, but hitShape defaults to (2, 2). bindChild returns 0 only when a
 * kind-0 component matches hitShape by target or source, and 1 otherwise.
 */
public final class ShapeSprite extends SpriteBase {
    public final FloatPoint2 hitShape = new FloatPoint2(this, 0, 0, 0, null, new FloatPoint(2f, 2f));

    public final int bindChild(Component2 comp, Visitor target, Field source) {
        switch (comp.getKind()) {
        case 0:
            if (target != null && hitShape.matchesSource(target) || source != null && hitShape.matchesField(source)) {
                return 0;
            }
            else {
                return 1;
            }
        default:
            return 1;
        }
    }

    public final boolean handleEvent(int eventType, Component2 event) {
        if (listener != null) {
            listener.markStructureChanged();
        }
        return true;
    }
}
