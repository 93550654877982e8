/**
 * A Visitor that supplies a Selectable; ItemNode implements it by returning its shape.
 */
public interface SelectableSource extends Visitor {
    Selectable getShape();
}
