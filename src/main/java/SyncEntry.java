import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents an entry in the SyncClock table
 */
public class SyncEntry
{
  /** Date of sync time application */
  private long anchorTime;
  
  /** Stream time offset */
  private long offset;
  
  /** Started mapping? */
  private boolean started;
  
  /** Live stream? */
  private boolean live;
  
  /**
   * Never assigned in this class, so getDuration returns 0.
   */
  private long cachedDuration;
  
  /** Data source */
  private final SyncClock owner;
  
  /** Stream time mapping */
  private final Range clock;
  
  /** Track type */
  private int trackType;
  
  /** Associated channel id */
  private final int channelId;
  
  /** Ids signalled for other channels */
  private final Hashtable pendingIds = new Hashtable(16);
  
  /** Synchronization status set */
  private boolean signaled;
  
  /** Periodic listeners */
  private final Hashtable listeners = new Hashtable(16);
  
  /**
   * Creates a sync entry
   * 
   * @param owner
   *          of item
   * @param trackType
   *          the media type
   * @param channelId
   *          id of context this item is tracking
   *          synchronization for
   * @param live
   *          stream?
   */
  public SyncEntry(SyncClock owner, int trackType, int channelId, boolean live)
  {
    this.owner = owner;
    this.trackType = trackType;
    this.channelId = channelId;
    this.live = live;
    anchorTime = 0;
    offset = 0;

    // The mapper starts at the current stream time, which is the owner's time while offset and
    // anchor are 0.
    clock = new TimeMapper();

    //
    // Seek the mapper to the current time
    //
    clock.seekTo(currentTime());
  }
  
  /**
   * Signal media reception
   * 
   * @param context
   *          id of context having confirmed their media status
   */
  public final synchronized void signal(int context)
  {
    if (matchesChannel(context) == true)
    {
      // Synchronize
      signaled = true;
    }
    else
    {
      // Remember this id
      Integer idKey = new Integer(context);
      // Ids of other channels sharing this entry are kept so their waits also end.
      pendingIds.put(idKey, idKey);
    }
    
    // Terminate any wait as soon as possible
    notifyAll();
  }
  
  /**
   * Adjust the sync time
   * 
   * @param syncTime
   *          long with stream time
   * @param toleranceInterval
   *          long max difference
   */
  public final synchronized void adjust(long syncTime, long toleranceInterval)
  {
    if (started == true)
    {
      // Check sync time against clock
      long skew = currentTime() - syncTime;

      // Check if the skew falls outside clock tolerance
      if (Math.abs(skew) > toleranceInterval)
      {
        // Setup the new clock
        offset -= skew;
        clock.extendRange(offset, offset);
        
        notifyAll();
      }
    }
  }
  
  /**
   * Cancel synchronization mode
   * 
   * @param sessionId
   *          id of context to exclude
   */
  public final synchronized void cancel(int sessionId)
  {
    if (matchesChannel(sessionId) == true)
    {
      // No further synchronization
      signaled = false;
    }
    else
    {
      // Drop this id from pending ids
      Integer idKey = new Integer(sessionId);
      pendingIds.remove(idKey);
      
      // Also drop any listeners
      listeners.remove(idKey);
    }
  }
  
  /**
   * Determines the rate of change for the sync entry
   * 
   * @return double current rate
   */
  private final double getRate()
  {
    // Zero when either rate is zero, which getWaitTime treats as paused.
    return owner.getClockRate() * clock.getStart();
  }
  
  /**
   * Return duration of stream
   * 
   * @return long
   */
  public final long getDuration()
  {
    return cachedDuration;
  }
  
  /**
   * Determine the track type
   * 
   * @return int
   */
  public final int getTrackType()
  {
    return trackType;
  }
  
  /**
   * Determine the stream time from the owner's time and the current offset
   * 
   * @return long current stream time
   */
  private final synchronized long currentTime()
  {
    // Stream time is the owner time shifted by offset and measured from the anchor.
    return owner.getTime() + offset - anchorTime;
  }
  
  /**
   * Determine position of clock
   * 
   * @return long
   */
  public final synchronized long getPosition()
  {
    return (long) clock.positionAt(currentTime());
  }
  
  /**
   * Is this a live synced item?
   * 
   * @return boolean yes if live
   */
  public final boolean isLive()
  {
    return live;
  }
  
  /**
   * Does the Item match the given session id?
   * 
   * @param sessionId type of session
   * @return boolean true if mapping
   */
  public final boolean matchesChannel(int sessionId)
  {
    return (sessionId == channelId);
  }
  
  /**
   * Get time until sample should be appended for playback
   * 
   * @param timestamp
   *          long with sample's stream time
   * @return long wait time
   */
  public final long getWaitTime(long timestamp)
  {
    long waitTime = 0;

    // A non-live entry maps its clock from the first sample it sees.
    if ((live == false) && (started == false))
    {
      // Establish a mapping based on the supplied time
      start(timestamp);
    }

    // A live entry that has not started waits a long fixed time until startAt or adjust arrives.
    if ((live == true) && (started == false))
    {
      // Will start being appended when synchronized
      waitTime = 1000000;
    }
    else
    {
      // Current rate of the clock
      double rate = getRate();

      if (rate != 0.0)
      {
        // Distance between the sample and the clock position
        long toPlay = timestamp - getPosition();

        // Scale the distance by the rate
        waitTime = (long) (toPlay / rate);
      }
      else if (timestamp > getPosition())
      {
        // The clock is paused short of the sample (a step or seek may have moved it past), wait long
        waitTime = 1000000;
      }
    }

    return waitTime;
  }
  
  /**
   * Add a listener to periodic synchronization events generated by
   * this item
   * 
   * @param listener
   *          to add notified of sync changes
   * @param sessionId
   *          type of session
   */
  public final void addListener(DoublePredicate listener, int sessionId)
  {
    Integer idKey = new Integer(sessionId);
    listeners.put(idKey, listener);
  }
  
  /**
   * Establish stream time mapping
   * 
   * @param value
   *          long with time value
   */
  private final synchronized void start(long value)
  {
    if (started == false)
    {
      // Initialize clock reference date
      long date = owner.getTime();

      // Convert the distance to the given value
      long syncTime = owner.convertTime(value - date, false);

      started = true;
      anchorTime = date;
      // The sync interval is subtracted so the stream starts one interval early, matching
      // isReadyAt.
      offset = date + syncTime - owner.getSyncInterval();
      clock.extendRange(offset, offset);

      //
      // time value has changed
      //
      notifyAll();
    }
  }
  
  /**
   * Map stream time to start at the specified value
   * 
   * @param syncTime
   *          long value to start the time base at
   */
  public final synchronized void startAt(long syncTime)
  {
    if (started == false)
    {
      started = true;
      anchorTime = owner.getTime();
      offset = syncTime - owner.getSyncInterval();

      clock.extendRange(offset, offset);

      //
      // time value has changed
      //
      notifyAll();
    }
  }
  
  /**
   * Reconfigure a sync entry
   * 
   * @param trackType
   *          the media type
   * @param live
   *          stream?
   */
  public final void reconfigure(int trackType, boolean live)
  {
    this.trackType = trackType;
    this.live = live;
  }
  
  /**
   * Passes the rate to every registered listener, ignoring their results.
   */
  public final void notifyRate(double rate)
  {
    Enumeration listeners = this.listeners.elements();
    
    while (listeners.hasMoreElements() == true)
    {
      // Pass the rate to every listener
      ((DoublePredicate) listeners.nextElement())
          .accepts(rate);
    }
  }
  
  /**
   * Apply a range update to the clock
   * 
   * @param climate
   *          state to receive
   */
  public final synchronized void update(Range climate)
  {
    //
    // Update the clock range
    //
    clock.setRange(currentTime(), climate.getStart());
    
    //
    // value has changed
    //
    notifyAll();
  }
  
  /**
   * waits for an update of the sync time or until a timeout occurs.
   * 
   * @param waitTime
   *          long with wait time
   * @param sessionId
   *          id of session
   * @return synchronization state
   */
  private final synchronized boolean waitFor(long waitTime, int sessionId)
  {
    boolean hasChanged = false;

    // Either this channel was signalled, or another id sharing the entry is pending.
    if ((signaled == true && matchesChannel(sessionId) == true)
        || pendingIds.containsKey(new Integer(sessionId)) == true)
    {
      //
      // Sync has already changed
      //
      hasChanged = true;
    }

    if (hasChanged == false)
    {
      // Wait until clock advances or wait time gets exceeded
      long actualTime = SystemClock.avoidMultipleOfTen(waitTime);

      try
      {
        // Interrupts are swallowed; the caller rechecks and waits again.
        wait(actualTime);
      }
      catch (InterruptedException ex)
      {
      }

      if ((signaled == true && matchesChannel(sessionId) == true)
          || pendingIds.containsKey(new Integer(sessionId)) == true)
      {
        //
        // Sync has changed
        //
        hasChanged = true;
      }
    }

    return hasChanged;
  }
  
  /**
   * waits for the sync time to reach the given timestamp.
   * 
   * @param syncTime
   *          long with stream time
   * @param sessionId
   *          id of session
   * @return boolean true if a wait was required
   */
  public final boolean waitUntil(long syncTime, int sessionId)
  {
    long waitTime = 0;
    boolean advanced = false;
    
    waitTime = getWaitTime(syncTime);

    if (waitTime > 0)
    {
      advanced = true;
    }
    
    // Wait while clock falls within wait range
    while (waitTime >= 5 && waitFor(waitTime, sessionId) == false)
    {
      // Repeat wait to accurately pace
      waitTime = getWaitTime(syncTime);
    }

    return advanced;
  }
}
