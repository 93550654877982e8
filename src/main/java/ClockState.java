/**
 * Exposes the current pause state and speed of a media clock.
 *
 * @see PlaybackClock
 */
public interface ClockState {

    /** Returns whether playback is currently paused. */
    boolean isPausedFlag();

    /** Returns the current playback speed multiplier (1.0 = normal). */
    float getSpeed();
}
