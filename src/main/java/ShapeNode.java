final public class ShapeNode extends Component2 {
    private ShapeValue shape;

    public ShapeNode(VisualElement owner, int defIndex, int inIndex, int outIndex,
                     String name, ShapeValue sh) {
        super(owner, defIndex, inIndex, outIndex, name);
        this.shape = sh;
    }

    public ShapeValue getShape() {
        return shape;
    }

    /**
     * A null field leaves the shape unchanged; any other field must be a NumberItem or
     * the cast throws.
     */
    public void apply(Field field) {
        if(field != null) {
            NumberItem op = (NumberItem)field;
            this.shape = new ShapeValue(op.isNumeric(), op.getNumber(), op.getText());
        }
    }

    public void bind(Visitor source) {
        // Copies the source's url into a new ShapeValue; the argument must be a ShapeNode.
        this.shape = new ShapeValue(((ShapeNode)source).getShape());
    }
}
