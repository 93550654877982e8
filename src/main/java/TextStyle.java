/**
 * Declares font and layout style properties as child components. Several have defaults: family
 * SERIF, justify BEGIN, style PLAIN, size and spacing 1.0, and the toggles true. bindChild returns
 * 0 when the checked component's matchesSource accepts the value or its matchesField accepts the
 * field, and returns 1 otherwise. Only the toggle and float-slot kinds are checked.
 */
public final class TextStyle extends VisualElement
{
	public final TextItemList	family = new TextItemList(this, 0, 0, 0, null, "SERIF");
	public final ToggleNode	horizontal = new ToggleNode(this, 1, 1, 1, null, true);
	public final TextItemList	justify = new TextItemList(this, 2, 2, 2, null, "BEGIN");
	public final StringValue		language = new StringValue(this, 3, 3, 3, null);
	public final ToggleNode	leftToRight = new ToggleNode(this, 4, 4, 4, null, true);
	public final FloatSlot size = new FloatSlot(this, 5, 5, 5, null, 1.0F);
	public final FloatSlot spacing = new FloatSlot(this, 6, 6, 6, null, 1.0F);
	public final StringValue		style = new StringValue(this, 7, 7, 7, null, "PLAIN");
	public final ToggleNode	topToBottom = new ToggleNode(this, 8, 8, 8, null, true);
    public final int bindChild(Component2 component, Visitor value, Field field) {
        // result starts true, so a kind with no check, or a null value with a null field, returns
        // 1.
        boolean result = true;
        switch(component.getKind()) {
        case 1:
            if (value != null && horizontal.matchesSource(value) || field != null && horizontal.matchesField(field)) {
                result = false;
            }
            break;
        // Kinds 0, 2, 3 and 7, and any unlisted kind, run no check and return 1.
        case 2:
        case 3:
        case 7:
        default:
            break;
        case 4:
            if (value != null && leftToRight.matchesSource(value) || field != null && leftToRight.matchesField(field)) {
                result = false;
            }
            break;
        case 5:
            // Each checked kind clears result on a match from either the value or the field, since
            // && binds tighter than ||.
            if(value != null && this.size.matchesSource(value) || field != null && this.size.matchesField(field)) {
                result = false;
            }
            break;
        case 6:
            if (value != null && spacing.matchesSource(value) || field != null && spacing.matchesField(field)) {
                result = false;
            }
            break;
        case 8:
            if (value != null && this.topToBottom.matchesSource(value) || field != null && this.topToBottom.matchesField(field)) {
                result = false;
            }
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
