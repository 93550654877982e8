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
     * A null opcode leaves the shape unchanged; any other operation must be a NumberItem or
     * the cast throws.
     */
    public void apply(Field opcode) {
        if(opcode != null) {
            NumberItem op = (NumberItem)opcode;
            this.shape = new ShapeValue(op.isNumeric(), op.getNumber(), op.getText());
        }
    }

    public void bind(Visitor proxy) {
        // Copies the proxy's url into a new ShapeValue; the argument must be a ShapeNode.
        this.shape = new ShapeValue(((ShapeNode)proxy).getShape());
    }
}
