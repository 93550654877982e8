/**
 * Maps input times to output positions linearly, as position = (time − inputOrigin) × scale +
 * outputOrigin. setRange re-anchors the line at a mark and changes its slope. copyAt clones it and
 * re-anchors it with the scale multiplied by a container's scaler value.
 */
public final class Context implements Cloneable, Range {
    private double inputOrigin;
    private double outputOrigin;
    private double scale;

    private Context() {
        scale = 1.0;
    }

    public Context(double mark) {
        this();
        
        outputOrigin = mark;
        inputOrigin = mark;        
    }
    
    public final Context copyAt(double mark, ContainerNode node) {
        Context context = (Context)clone();

        // When timing is disabled the range is 0, so every position of the copy equals the
        // position at mark.
        double range = node.timing.isEnabled() ? node.scaler.getValue() : 0;
        context.setRange(mark, context.scale * range);

        return context;
    }

    public final Context copyAtCurrent(ContainerNode node) {       
        return copyAt(inputOrigin, node);
    }

    
    public final Object clone() {
        Context context = new Context();
        
        context.scale = scale;
        context.inputOrigin = inputOrigin;
        context.outputOrigin = outputOrigin;
        
        return context;
    }
    
    /**
     * getStart yields the scale and getEnd the input origin; copyFrom depends on this pairing.
     */
    public final double getStart() {
        return scale;
    }
    
    public final double getEnd() {
        return inputOrigin;
    }
    
    public final double positionAt(double time) {
        return (time - inputOrigin) * scale + outputOrigin;
    }

    public final void seekTo(double mark) {
        outputOrigin = mark;
        inputOrigin = mark;
        scale = 1;
    }
    
    /**
     * positionAt must run before the origins change, so the position at mark is kept: from origins
     * 0,0 and scale 1, setRange(5, 2) maps 5 to 5 and 6 to 7.
     */
    public final void setRange(double mark, double range) {
        outputOrigin = positionAt(mark);
        inputOrigin = mark;
        scale = range;
    }
    
    public final void extendRange(double inputMark, double outputMark) {
        outputOrigin = outputMark;
        inputOrigin = inputMark;
    }
    
    public final void copyFrom(Range source) {
        setRange(source.getEnd(), source.getStart());
    }
}
