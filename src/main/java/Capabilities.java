/**
 * Codec and image classes the running Java platform has; the answers are fixed for JDK 17.
 */
public class Capabilities {

	/**
	 * Both answers come straight from Platform; this class adds no checks of its own.
	 */
	public static boolean hasJpegCodec() {
		return Platform.isJpegNativeAvailable();
	}

	public static boolean supportsBufferedImage() {
		return Platform.isSupported();
	}
}
