/**
	A {@link ListSource} that contains {@link ColorSource} values. 
 */
 
public interface	ColorListSource extends ListSource
{

	/**
		Returns all elements in the list.
	 */
	public ColorSource[] getColorArray();
}
