/**
 * Abstract base class for PlayerControls. Provides default (noop) implementations of all interface methods.
 */
public abstract class AbstractPlayerControls implements PlayerControls {

	/**
	 * Every method is an empty no-op; the final ones cannot be overridden, so subclasses can never
	 * react to resizes or frame rates.
	 */
	@Override
	public void metricsChanged(boolean pixels) {
	}

	@Override

	public void volumeChanged(double volume) {
	}

	@Override
	public void sceneSizeChanged(int width, int height) {
	}

	@Override

	public final void resized(int width, int height) {
	}

	@Override
	public void timeChanged(long position) {
	}

	@Override

	public final void fpsChanged(float fps) {
	}

	@Override

	public final void actualFpsChanged(float fps) {
	}

	@Override
	public void scalingChanged(boolean scaling) {
	}

	@Override
	public void stateChanged(int state) {
	}

	@Override

	public void durationChanged(long millis) {
	}

	@Override
	public void mirroringYChanged(boolean mirrored) {
	}

	@Override
	public void speedChanged(double speed) {
	}

	@Override
	public void mediaUrlChanged(String url) {
	}

	@Override
	public void speedScalingChanged(boolean speedScaling) {
	}

	@Override
	public void mirroringXChanged(boolean mirrored) {
	}

	@Override
	public void muteChanged(boolean muted) {
	}

	@Override

	public void openDocument(String url) {
	}

	@Override
	public void playRequestedWhileClosed() {
	}

}
