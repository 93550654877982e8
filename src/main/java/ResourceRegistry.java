/**
 * Shared-resource registration keyed by integer id.
 */
public interface ResourceRegistry
{
  /**
   * this stream will require shared resources identified by the
   * supplied id
   * 
   * @param resourceId
   *          resource identifier
   * @param userToken
   *          token of the user
   * @exception SecurityException thrown
   *              if registration request is denied
   */
  void register(int resourceId, Object userToken)
      throws SecurityException;
  
  /**
   * obtain a resource tracker for a particular
   * shared resource.
   * 
   * @param resourceId
   *          id of resource
   * @return tracker
   */
  Tracker lookup(int resourceId);
}
