/**
 * Declares a text box's six properties as child components and decides, per component kind,
 * whether an incoming binding yields 0 or 1. For kinds 0 to 5, bindChild checks leftBound,
 * rightBound, fillArea, borderWidth, borderHeight and cornerRadius in that order. It returns 0
 * when that component's matchesSource accepts the value or its matchesField accepts the field.
 * Otherwise it returns 1.
 */
public final class TextBoxItem extends AbstractShapeLayer
{
	public final ToggleNode	leftBound = new ToggleNode(this, 0, 0, 0, null, true);
	public final ToggleNode	rightBound = new ToggleNode(this, 1, 1, 1, null, true);
	public final ColorComponent	fillArea = new ColorComponent(this, 2, 2, 2, null);
	public final FloatSlot borderWidth = new FloatSlot(this, 3, 3, 3, null);
	public final FloatSlot borderHeight = new FloatSlot(this, 4, 4, 4, null);
	public final FloatSlot cornerRadius = new FloatSlot(this, 5, 5, 5, null);
    public final int bindChild(Component2 component, Visitor value, Field field) {
        // result starts true, so both value and field being null leaves the answer at 1.
        boolean result = true;
        switch(component.getKind()) {
        case 0:
            // && binds tighter than ||, so either a non-null matching value or a non-null matching
            // field is enough to clear result.
            if(value != null && leftBound.matchesSource(value) || field != null && leftBound.matchesField(field)) {
                result = false;
            }
            break;
        case 1:
            if(value != null && rightBound.matchesSource(value) || field != null && rightBound.matchesField(field)) {
                result = false;
            }
            break;
        case 2:
            if(value != null && this.fillArea.matchesSource(value) || field != null && this.fillArea.matchesField(field)) {
                result = false;
            }
            break;
        case 3:
            if(value != null && this.borderWidth.matchesSource(value) || field != null && this.borderWidth.matchesField(field)) {
                result = false;
            }
            break;
        case 4:
            if(value != null && this.borderHeight.matchesSource(value) || field != null && this.borderHeight.matchesField(field)) {
                result = false;
            }
            break;
        case 5:
            if(value != null && this.cornerRadius.matchesSource(value) || field != null && this.cornerRadius.matchesField(field)) {
                result = false;
            }
            break;
        // Kinds outside 0 to 5 return 1 with no check.
        default:
            break;
        }
    
        return result?1:0;
    }
	/**
	 * Every event tells the listener when one is set, whatever its kind.
	 */
	public final boolean handleEvent(int code, Component2 component)
	{
		if ( listener != null )
		{
			listener.markStructureChanged();
		}
		return true;
	}
}
