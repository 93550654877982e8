/*
 * Holds a list of ColorComponent items, each built from three floats. Its contents are replaced
 * from an ItemList field, a float array or another ColorListSource. apply, setData and bind each
 * clear items before adding, so they replace the list rather than append to it. getColorArray,
 * getItems and toAwtColors read the same items vector back out in different forms.
 */
import java.awt.Color;
import java.util.Vector;

public final class ColorList extends ListComponentBase implements ColorListSource {

	public ColorList(VisualElement parent, int tag, int copyTag, int index, String name) {
		super(parent, tag, copyTag, index, name);
	}

	public final Component2 createItem(Field attr) {
		Vector3Attribute cv = (Vector3Attribute)attr;
		float[] rgb = new float[3];
		// toArray fills rgb with the three vector components; the new item has no parent and -1
		// for every tag.
		cv.toArray(rgb);
		return new ColorComponent(null, -1, -1, -1, null, rgb);
	}

	public final void apply(Field val) {
		ItemList ial = (ItemList) val;
		this.items.removeAllElements();
		if (ial != null) {
			int s = ial.getItemCount();
			for (int i = 0; i < s; i++) {
				Vector3Attribute cv = (Vector3Attribute) ial.getItem(i);
				float[] rgb = new float[3];
				cv.toArray(rgb);
				ColorComponent cit = new ColorComponent(null, -1, -1, -1, null, rgb);
				items.addElement(cit);
			}
		}
	}

	//
	// ColorListSource implementation
	//
	
	public final ColorSource[] getColorArray() {
		// The array's runtime type is ColorComponent[], so copyInto throws ArrayStoreException if
		// items holds any other type.
		ColorSource[] csa = new ColorComponent[items.size()];
		items.copyInto(csa);
		return ( csa );
	}

	//
	// ColorList implementation
	//
	
	public final Vector getItems()
	{
		// Returns the live vector rather than a copy, so a caller's changes alter this list.
		return items;
	}

	public final Color[] toAwtColors()
	{
		Color[] pcv = new Color[ items.size() ];
		for (int i = pcv.length - 1; i >= 0; i--)
		{
			pcv[i] = ((ColorComponent)items.elementAt(i)).getColor();
		}
		return ( pcv );
	}

	public final void setData(float[][] pv)
	{
		items.removeAllElements();
		for (int i = 0; i < pv.length; i++)
		{
			ColorComponent cit = new ColorComponent(null, -1, -1, -1, null, pv[i]);
			items.addElement(cit);
		}
	}

	/**
	 * The visitor must be a ColorListSource, or the cast throws.
	 */
	public final void bind(Visitor val)
	{
		items.removeAllElements();
		ColorSource[] csc = ((ColorListSource)val).getColorArray();
		for (int i = 0; i < csc.length; i++)
		{
			ColorComponent cit = new ColorComponent(null, -1, -1, -1, null, csc[i].getRgb());
			items.addElement(cit);
		}
	}

}
