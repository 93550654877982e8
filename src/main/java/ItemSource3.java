/**
The item source interface.
*/

public interface ItemSource3
  extends ListSource
{

/**
Gets the items from the source.
@return the items from the source.
 ************************************************************************/

  public StringSource[] getItems();
}
