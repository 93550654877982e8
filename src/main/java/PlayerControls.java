/**
 * Callbacks pushed to a player's controls; implementations may ignore any of them.
 */
public interface PlayerControls {
	public void seekTo(long millis);

	public void setAutoPlay(boolean autoPlay);

	public void setControlsVisible(boolean visible);

	/**
	 * Duration and seek positions are in milliseconds.
	 */
	public void setDuration(long millis);

	public void setFullScreen(boolean fullScreen);

	public void setLooping(boolean loop);

	public void setMuted(boolean muted);

	public void setPan(float pan);

	public void setProgress(int percent);

	public void setShuffle(boolean shuffle);

	public void setSize2(int videoWidth, int videoHeight);

	public void setSpeed(double d);

	public void setTimeOffset(double timeOffset_);

	public void setTitle(String title);

	public void setVolume(float volume);

	public void setWindow(int left, int top);

	public void open(String mediaUrl_);

	public void stop2();
}
