/**
A list source whose items are string sources.
*/

public interface StringListSource
  extends ListSource
{

/**
Gets the items from the source.
@return the items from the source.
 ************************************************************************/

  public StringSource[] getItems();
}
