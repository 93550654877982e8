/**
 * Gives subclasses no-op release and reset; finalize always calls release.
 */
public abstract class ResourceBase {

	public final void release() {
	}

	public void reset() {
	}

	public final boolean isActive() {
		return true;
	}

	public final void finalize() {
		if (isActive()) {
			release();
		}
	}
}
