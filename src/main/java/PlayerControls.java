/**
 * Callbacks for changes in playback time, duration, state, speed, volume, mute, scaling, mirroring
 * on either axis, frame rates, video and scene sizes, metrics and media URL, plus requests to open
 * a document and to play while closed.
 */
public interface PlayerControls {
	public void timeChanged(long millis);

	public void scalingChanged(boolean scaling);

	public void speedScalingChanged(boolean speedScaling);

	public void durationChanged(long millis);

	public void metricsChanged(boolean pixels);

	public void mirroringXChanged(boolean mirrored);

	public void muteChanged(boolean muted);

	public void fpsChanged(float fps);

	public void stateChanged(int state);

	public void mirroringYChanged(boolean mirrored);

	public void resized(int videoWidth, int videoHeight);

	public void speedChanged(double d);

	public void volumeChanged(double volume);

	public void openDocument(String url);

	public void actualFpsChanged(float fps);

	public void sceneSizeChanged(int width, int height);

	public void mediaUrlChanged(String mediaUrl);

	public void playRequestedWhileClosed();
}
