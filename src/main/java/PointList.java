/*
 * Holds a list of FloatPoint2 items, each an x,y pair. Its contents are replaced from an ItemList
 * of PointValue fields, a float array or another PointListSource. apply, setData and bind clear
 * items before adding. getPointArray, getItems and toPoints2D hand the same items back in
 * different forms.
 */
import java.util.Vector;

public final class PointList extends ListComponentBase implements PointListSource
{

	public PointList(VisualElement parent, int tag, int copyTag, int index, String name) {
		super(parent, tag, copyTag, index, name);
	}

	public final Component2 createItem(Field attr) {
		PointValue pv = (PointValue) attr;
		return new FloatPoint2(null, -1, -1, -1, null, new float[]{pv.getX(), pv.getY()});
	}

	public final void apply(Field val) {
                ItemList ial = (ItemList) val;
		items.removeAllElements();
		if (ial != null) {
			int s = ial.getItemCount();
			for (int i = 0; i < s; i++) {
                                PointValue pv = (PointValue) ial.getItem(i);
				FloatPoint2 pit = new FloatPoint2(null, -1, -1, -1, null, new float[]{pv.getX(), pv.getY()});
				items.addElement(pit);
			}
		}
	}

	//
	// PointListSource implementation
	//
	
	public final FloatPointSource[] getPointArray() {
		// The array's runtime type is FloatPoint2[], so copyInto throws ArrayStoreException on any
		// other element type.
		FloatPointSource[] pa = new FloatPoint2[items.size()];
		items.copyInto(pa);
		return ( pa );
	}

	//
	// PointList methods
	//

	public final Vector getItems() {
		// This is the live vector, not a copy.
		return ( items );
	}

	public final FloatPoint[] toPoints2D() {
		FloatPoint[] pcv = new FloatPoint[items.size()];
		float[] flt;
		for (int i = items.size() - 1; i >= 0; i--) {
			flt = ((FloatPoint2) items.elementAt(i)).getCoords();
			// Only indices 0 and 1 of getCoords are read, so any further coordinates are dropped.
			pcv[i] = new FloatPoint(flt[0], flt[1]);
		}
		return pcv;
	}

	public final void setData(float[][] pv) {
		items.removeAllElements();
		for (int i = 0; i < pv.length; i++) {
			FloatPoint2 pit = new FloatPoint2(null, -1, -1, -1, null, pv[i]);
			items.addElement(pit);
		}
	}

	public final void bind(Visitor val) {
		items.removeAllElements();
		FloatPointSource[] fpss = ((PointListSource) val).getPointArray();
		for (int i = 0; i < fpss.length; i++) {
			FloatPoint2 pit = new FloatPoint2(null, -1, -1, -1, null, fpss[i].getCoords());
			items.addElement(pit);
		}
	}

}
