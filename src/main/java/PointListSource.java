/**
	A {@link ListSource} that contains {@link FloatPointSource} values. 
 */
 
public interface	PointListSource extends ListSource
{

	/**
		Returns all elements in the list.
	 */
	 
	public FloatPointSource[] getPointArray();
}
