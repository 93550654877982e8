/**
 * Exposes the current mute state and volume of the sound.
 *
 * @see SoundControl
 */
public interface SoundState {

    /** Returns whether the sound is muted. */
    boolean isMuted();

    /** Returns the current volume (1.0 = normal). */
    float getVolume();
}
