/**
 * Provides access to the master time
 */
public interface MasterClock
{
  /**
   * Determine the current position of the sync master
   * 
   * @return long with master position
   */
  public long getMasterTime();
}
