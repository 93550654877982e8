import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Helps determining whether a sync Item may be rendered
 */
public class SyncClock implements MasterClock
{
  /** Sync period */
  private long syncInterval = 1000L;
  
  /** Sync source */
  private MediaClock timeSource;
  
  /** Sync master id */
  private Integer masterId = new Integer(-1);
  
  /** Current sync master */
  private SyncEntry masterSync;
  
  /** Offset set? */
  private boolean masterSet;
  
  /** Master offset */
  private long masterOffset;
  
  /** Sync table */
  private Hashtable syncs = new Hashtable();
  
  /**
   * sync clock
   * 
   * @param syncer
   *          Provider sync source
   */
  public SyncClock(MediaClock syncer)
  {
    // Registers itself as the timeline of the source; the source must be non-null.
    timeSource = syncer;
    syncer.setTimeline(this);
  }
  
  /**
   * Mark the reception of a sync item
   * 
   * @param sessionId
   *          int containing session id
   */
  public final void resetSync(int sessionId)
  {
    // Unknown session ids are ignored.
    SyncEntry entry = getSync(sessionId);

    if (entry != null)
    {
      // Fresh sync info received
      entry.signal(sessionId);
    }
  }
  
  /**
   * Create a new synchronization entry for a particular media
   * 
   * @param mediaId
   *          int with media id
   * @param trackId
   *          int with track
   * @param isSyncedMedia
   *          boolean live flag of the entry
   * @param masterSynced
   *          boolean
   * @param masterId
   *          int with parent id
   */
  public final synchronized void addSync(int mediaId, int trackId, boolean isSyncedMedia,
      boolean masterSynced, int masterId)
  {
    SyncEntry entry = null;

    // A master-synced session shares its master's entry, so several ids can map to one SyncEntry.
    if (masterSynced == true)
    {
      //
      // Synchronize with an already registered entry
      //
      if (hasSync(masterId) == true)
      {
        //
        // Synchronize with an already registered entry,
        // add this session to its entries
        //
        putSync(mediaId, getSync(masterId));
      }
      else
      {
        // Create a new sync Item
        entry = new SyncEntry(this, -1, masterId, true);

        // Track sync Item under owner id
        putSync(masterId, entry);
      }
    }
    else if (hasSync(mediaId))
    {
      //
      // Already registered for this media
      // Update clock tracks and sync state
      //
      SyncEntry item = getSync(mediaId);

      // Reconfigure item
      item.reconfigure(trackId, isSyncedMedia);
    }
    else
    {
      //
      // Register a new entry
      //
      entry = new SyncEntry(this, trackId, mediaId, isSyncedMedia);
    }

    // Only entries created in this call are listened to and stored under mediaId.
    if (entry != null)
    {
      // Wire the entry as a listener to the sync source
      timeSource.addListener(entry);

      // Track sync Item under session id
      putSync(mediaId, entry);
    }
  }
  
  /**
   * Adds an entry to this sessionId's sync table
   * 
   * @param key
   *          int with key under which the sync table will be organized
   * @param entry
   *          SyncEntry entry at key
   */
  private final void putSync(int key, SyncEntry entry)
  {
    syncs.put(new Integer(key), entry);
  }
  
  /**
   * Adjust synchronization behaviour
   * 
   * @param offset
   *          long with offset
   * @param tolerance
   *          long with tolerance
   * @param sessionId
   *          int
   */
  public final void adjustSync(int sessionId, long offset, long tolerance)
  {
    // Locate the sync Item by its id
    SyncEntry se = getSync(sessionId);

    // Throws NullPointerException if no entry is registered for the session.
    if (se.matchesChannel(sessionId) == true)
    {
      // Adjust synchronization behaviour of item
      se.adjust(offset, tolerance);
    }
  }
  
  /**
   * Remove an entry from the table
   * 
   * @param key int with session id
   * @return SyncEntry removed entry
   */
  private final SyncEntry removeSync(int key)
  {
    return (SyncEntry) syncs.remove(new Integer(key));
  }
  
  /**
   * Is there a Sync Item associated with the session id?
   * 
   * @param key
   *          int
   * @return boolean
   */
  private final boolean hasSync(int key)
  {
    return syncs.containsKey(new Integer(key));
  }
  
  /**
   * Determine the current time of the sync source
   * 
   * @return long
   */
  public final long getTime()
  {
    return timeSource.getMediaTime();
  }
  
  /**
   * Determine the base duration of the sync master
   * 
   * @return long duration
   */
  public final long getMasterBase()
  {
    // Returns 0 until setMasterId or getMasterTime has cached a master entry.
    if (masterSync != null)
    {
      return masterSync.getDuration();
    }

    return 0;
  }
  
  /**
   * Determine the current position of the sync master
   * 
   * @return long with master position or 0 if no
   *         master has been located
   */
  public final long getMasterTime()
  {
    if (masterSync == null)
    {
      // Locate sync master
      masterSync = findSync(masterId);
    }
    
    if (masterSync != null)
    {
      return masterSync.getPosition();
    }
    else
    {
      // No master
      return 0;
    }
  }
  
  /**
   * Return elapsed time since first sync item reception
   * 
   * @return long
   */
  public final long getElapsed()
  {
    if (masterSet)
    {
      // Example: master position 5000 with an offset of 1200 gives 3800 elapsed.
      return getMasterTime() - masterOffset;
    }
    else
    {
      // No elapsed time
      return 0;
    }
  }
  
  /**
   * Determine the requested sync interval
   * 
   * @return long
   */
  public final long getSyncInterval()
  {
    return syncInterval;
  }
  
  /**
   * Determine the current clock rate
   * 
   * @return double
   */
  public final double getClockRate()
  {
    return timeSource.getClockRate();
  }
  
  /**
   * Locate a sync Item for a particular session
   * 
   * @param key
   *          int with session id
   * @return SyncEntry
   */
  private final SyncEntry getSync(int key)
  {
    return findSync(new Integer(key));
  }
  
  /**
   * Look up a sync Item
   * 
   * @param key
   *          Integer with session id
   * @return SyncEntry synchronization item
   */
  private final SyncEntry findSync(Integer key)
  {
    return (SyncEntry) syncs.get(key);
  }
  
  /**
   * Set the master id
   * 
   * @param id
   *          int
   */
  public final void setMasterId(int id)
  {
    // The cache takes the new master's entry; while it is not registered yet, getMasterTime
    // fills the cache lazily.
    masterId = new Integer(id);
    
    // Look up the entry of the new master
    masterSync = findSync(masterId);
  }
  
  /**
   * Is a particular session synced to the master clock
   * 
   * @param sessionId
   *          int
   * @return boolean
   */
  public final boolean isSynced(int sessionId)
  {
    SyncEntry entry = getSync(sessionId);

    // Throws NullPointerException for an unregistered session.
    return (entry.matchesChannel(sessionId) && entry.isLive());
  }
  
  /**
   * Calculate the wait time to append a sample
   * 
   * @param timestamp
   *          long time
   * @param sessionId
   *          int
   * @return long wait time
   */
  public final long getWaitTime(long timestamp, int sessionId)
  {
    SyncEntry entry = getSync(sessionId);

    if (entry != null)
    {
      return entry.getWaitTime(timestamp);
    }
    else
    {
      // No Sync Item
      return 0;
    }
  }
  
  /**
   * Is it time to render the sample?
   * 
   * @param timestamp
   *          long with presentation time
   * @param sessionId
   *          int
   * @return boolean render now?
   */
  public final boolean isReadyAt(long timestamp, int sessionId)
  {
    // Checks one sync interval early; with the default of 1000 a timestamp of 5000 is tested
    // against 4000.
    return updateSync(timestamp - getSyncInterval(), sessionId);
  }
  
  /**
   * Add a listener to a periodic synchronization event
   * 
   * @param listener
   *          DoublePredicate listener to register
   * @param sessionId
   *          int
   */
  public final void addListener(DoublePredicate listener, int sessionId)
  {
    // Locate the sync Item by its id
    SyncEntry entry = getSync(sessionId);

    if (entry != null)
    {
      // Add the listener to the Sync Item
      entry.addListener(listener, sessionId);
    }
  }
  
  /**
   * Called to cancel a synchronization entry
   * 
   * @param sessionId
   *          int
   */
  public final void dropSync(int sessionId)
  {
    // Is it the master?
    if (sessionId == masterId.intValue())
    {
      // Clears the cached master so a later master can be found again.
      masterSync = null;
    }

    //
    // Affect the cancel to the entry
    //
    SyncEntry entry = getSync(sessionId);

    // An entry shared with a master is removed only under this id; the other ids keep it.
    if (entry != null)
    {
      // Stop synchronizing to the given id
      entry.cancel(sessionId);

      // Remove the Item
      removeSync(sessionId);
    }
  }
  
  /**
   * Set the sync interval
   * 
   * @param syncInterval
   *          long period length
   */
  public final void setSyncInterval(long syncInterval)
  {
    this.syncInterval = syncInterval;
  }
  
  /**
   * Map a source time value through the sync source
   * 
   * @param sourceValue
   *          long value to convert
   * @param asSyncTime
   *          boolean is a sync time?
   * @return long
   */
  public final long convertTime(long sourceValue, boolean asSyncTime)
  {
    return timeSource.sync(sourceValue, asSyncTime);
  }
  
  /**
   * Start stream time at a specified value
   * 
   * @param sessionId
   *          int
   * @param sourceValue
   *          long time value
   */
  public final void setSyncTime(int sessionId, long sourceValue)
  {
    // Locate the sync Item for this session
    SyncEntry entry = getSync(sessionId);

    // Throws NullPointerException for an unregistered session; a shared entry only starts for its
    // own channel id.
    if (entry.matchesChannel(sessionId) == true)
    {
      // Set Item date
      entry.startAt(sourceValue);
    }
  }
  
  /**
   * Dispatch a range update to all entries of a track type
   * 
   * @param range
   *          Range to dispatch.
   * @param trackId
   *          int track type
   */
  public final void dispatchEvent(Range range, int trackId)
  {
    // A shared entry appears once per id, so it can receive the same range several times.
    Enumeration controllers = syncs.elements();

    while (controllers.hasMoreElements())
    {
      SyncEntry controller = (SyncEntry) controllers.nextElement();

      if (controller.getTrackType() == trackId)
      {
        controller.update(range);
      }
    }
  }

  /**
   * Receive sync notifications
   * 
   * @param syncTime
   *          long with stream time
   * @param sessionId
   *          int
   * @return boolean true if sync advanced
   */
  public final boolean updateSync(long syncTime, int sessionId)
  {
    boolean advanced = false;

    // Locate the sync Item for this session
    SyncEntry entry = getSync(sessionId);

    if (entry != null)
    {
      // Wait for the Item to update
      advanced = entry.waitUntil(syncTime, sessionId);

      // Only the first master notification fixes the offset; later ones leave it unchanged.
      if (!masterSet && sessionId == masterId.intValue())
      {
        // Set master offset on first sync master notification
        masterSet = true;
        masterOffset = syncTime;
      }
    }

    // Report sync advancement state
    return advanced;
  }
}
