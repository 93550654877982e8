/**
 * Visitor that can hand out its Selectable shape.
 */
public interface ItemSource2 extends Visitor {
    Selectable getShape();
}
