/**
 * Abstract base class for PlayerControls. Provides default (noop) implementations of all interface methods.
 */
public abstract class AbstractPlayerControls implements PlayerControls {

	/**
	 * Every method is an empty no-op; the final ones cannot be overridden, so subclasses can never
	 * react to size, pan or volume.
	 */
	@Override
	public void setFullScreen(boolean fullScreen) {
	}

	@Override

	public void setTimeOffset(double timeOffset_) {
	}

	@Override
	public void setWindow(int x, int y) {
	}

	@Override

	public final void setSize2(int width, int height) {
	}

	@Override
	public void seekTo(long position) {
	}

	@Override

	public final void setPan(float pan) {
	}

	@Override

	public final void setVolume(float volume) {
	}

	@Override
	public void setAutoPlay(boolean autoPlay) {
	}

	@Override
	public void setProgress(int percent) {
	}

	@Override

	public void setDuration(long millis) {
	}

	@Override
	public void setShuffle(boolean b) {
	}

	@Override
	public void setSpeed(double speed) {
	}

	@Override
	public void open(String url) {
	}

	@Override
	public void setControlsVisible(boolean visible) {
	}

	@Override
	public void setLooping(boolean looping) {
	}

	@Override
	public void setMuted(boolean b) {
	}

	@Override

	public void setTitle(String title) {
	}

	@Override
	public void stop2() {
	}

}
