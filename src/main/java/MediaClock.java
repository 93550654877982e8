/*
 * Keeps a media position that advances with the system clock at a settable rate, using a
 * TimeMapper that is rebased at each rate change so the position stays continuous. Pause, stop and
 * seek set the effective rate to 0 but keep the requested rate for resume. Each rate change wakes
 * every registered listener and passes the rate to SyncEntry ones. sync lets two callers agree on
 * one start time, and an optional SyncClock supplies start time and duration.
 */
import java.util.Enumeration;
import java.util.Vector;

public class MediaClock{
	private TimeMapper clock;;
	/**
	 * Listeners of any type; each one is notified while holding its own monitor.
	 */
	private Vector listeners = new Vector();
	/**
	 * Requested rate, kept while paused so resume can restore it.
	 */
	private double rate;
	private long syncTime;
	private boolean synced;
	/**
	 * 0 means no caller is waiting in sync yet.
	 */
	private long startSync;
	
	private final long systemNow() {
		return SystemClock.now();
	}
	
	private SyncClock timeline;
	
	/**
	 * Default constructor
	 *
	 */
	public MediaClock() {		
		clock = new TimeMapper();
		reset();
	}
	

	public final void setTimeline(SyncClock timelineSyncClock) {
		this.timeline = timelineSyncClock;
	}

	public final void seek(long start) {
		// The position is set first, so the listeners the pause wakes see it.
		clock.extendRange(systemNow(), start);
		pause();
	}
	/**
	 * The first positive, non-forced caller records its time and waits up to 1999 ms. A second
	 * caller clamps its time to the recorded one, so 500 then 700 syncs to 500, and its notifyAll
	 * ends the first caller's wait. Once synced, non-forced calls just return the stored time.
	 */
	public final long sync(long syncTime, boolean force) {
		synchronized(this) {
			if (!synced || force) {
				if (!(force || syncTime <= 0)) {
					if (startSync == 0) {
						startSync = syncTime;
						try {
							wait(1999);
						} catch(InterruptedException ex) {}
					} else {
						if (syncTime > startSync) {
							syncTime = startSync;
						}
					}
				}
				if (!synced || force) {
					synced = true;
					this.syncTime = syncTime;
				}
				notifyAll();
			}
			return this.syncTime;
		}
	}

	public final long getMediaTime() {
		long now = systemNow();
		return (long) clock.positionAt(now);
	}
	
	public final void setRate(double rate) {
		this.rate = rate;
		applyRate(rate);
	}

	public final void addListener(Object obj) {
		listeners.addElement(obj);
	}

	/**
	 * setRange keeps the current position and changes only the slope.
	 */
	private void applyRate(double rate) {
		long now = systemNow();
		clock.setRange(now, rate);
		notifyListeners(rate);
	}
	
	public final void pause() {
		applyRate(0);
	}
	
	public final void resume() {
		applyRate(rate);
	}
	
	public final void stop() {
		applyRate(0);
		notifyListeners();
	}

	private void notifyListeners() {
		for (Enumeration en = listeners.elements(); en.hasMoreElements();) {
			Object obj = en.nextElement();
			synchronized (obj) {
				if (obj instanceof SyncEntry) {
					((SyncEntry)obj).notifyAll();
				}
			}
		}
	}

	private void notifyListeners(double rate) {
		for (Enumeration en = listeners.elements(); en.hasMoreElements();) {
			Object obj = en.nextElement();
			synchronized (obj) {
				obj.notifyAll();
				if (obj instanceof SyncEntry) {
					((SyncEntry) obj).notifyRate(rate);
				}
			}
		}
	}

	/**
	 * Like reset, but keeps the stored rate instead of restoring 1.
	 */
	public final void clear() {
		clock.extendRange(systemNow(), 0);
		clock.setRange(systemNow(), rate);
		timeline = null;
		synced = false;
		startSync = 0;
		listeners.removeAllElements();
	}

	/**
	 * Steps the media time by t while paused, the effective rate being 0; otherwise does nothing.
	 */
	public final void onIdle(long t) {
		if (getClockRate() == 0) seek(getMediaTime() + t);
	}
	
	public final void reset() {
		long now = systemNow();
		
		// One timestamp serves both steps, so the position is exactly 0 at that moment.
		clock.extendRange(now, 0);
		rate = 1;
		clock.setRange(now, rate);
		timeline = null;
		synced = false;
		startSync = 0;
		listeners.removeAllElements();
	}
	
	public final long getStartTime() {
		if (timeline != null) {
			return timeline.getMasterBase();
		} else {
			return 0;
		}
	}
	/**
	 * Effective rate: 0 while paused, unlike getRate.
	 */
	public final double getClockRate() {
		return clock.getStart();
	}
	public final long getDuration() {
		if (timeline != null) {
			return timeline.getElapsed();
		} else {
			return 0;
		}
	}
	public final double getRate() {
		return rate;
	}
}
