final public class ShapeNode extends AttributeNode {
    private ShapeValue shape;

    public ShapeNode(VisualElement parent, int type, int level, int span,
                     String name, ShapeValue sh) {
        super(parent, type, level, span, name);
        this.shape = sh;
    }

    public ShapeValue getShape() {
        return shape;
    }

    /**
     * A null opcode leaves the shape unchanged; any other operation must be a ShapeOperation or
     * the cast throws.
     */
    public void apply(Operation opcode) {
        if(opcode != null) {
            ShapeOperation op = (ShapeOperation)opcode;
            this.shape = new ShapeValue(op.getPrimary(), op.getSecondary(), op.getTertiary());
        }
    }

    public void bind(AttributeValue proxy) {
        // Copies the proxy into a new ShapeValue; the argument must be a ShapeValue.
        this.shape = new ShapeValue((ShapeValue)proxy);
    }
}
