/**
 * Exposes one point slot, hitShape, defaulting to (-1, -1); CurveSprite reads it as scale factors
 * where -1 keeps the source size. bindChild returns 0 only for a kind-0 component that matches
 * hitShape.
 */
public final class ShapeSensor extends SpriteBase {
    public final FloatPoint2 hitShape = new FloatPoint2(this, 0, 0, 0, null, new FloatPoint(-1f, -1f));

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
