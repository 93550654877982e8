/**
	A {@link Visitor} that supports {@link String String} values. 
 */
 
public interface	StringSource extends Visitor
{

	/**
		Returns the {@link String String} value.
	 */
	 
	public String	getText();
}
