public final class TextStyleHolder extends BaseNode
{
	private TextStyle	style;

	public TextStyleHolder(VisualElement parent, int tag, int copyTag, int index, String name)
	{
		super(parent, tag, copyTag, index, name);
	}

	/**
	 * The field must be a SceneNode2 that resolves to a TextStyle, or the cast throws.
	 */
	public final void apply(Field obj)
	{
		style = (TextStyle)resolveLink((SceneNode2)obj);
	}

	public final TextStyle getStyle()
	{
		return style;
	}

	public final VisualElement getChild()
	{
		return style;
	}

	/**
	 * Binding from a visitor is ignored, so the style changes only through apply or setChild.
	 */
	public final void bind(Visitor val)
	{
	}

	public final void setChild(VisualElement obj)
	{
		style = (TextStyle)obj;
	}
}
