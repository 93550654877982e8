/**
 * What the running Java platform offers; the answers are fixed for JDK 17.
 */
public class Platform {

	/** Java 2 imaging (BufferedImage over a shared int[]) is there. */
	public static boolean isSupported() {
		return true;
	}

	/** The Java 2 panel classes can be used. */
	public static boolean isEnabled() {
		return true;
	}

	/** The matrix-based item handles are used. */
	public static boolean useAlternateImpl() {
		return true;
	}

	/** JDK 17 no longer has the com.sun.image.codec.jpeg codec. */
	public static boolean isJpegNativeAvailable() {
		return false;
	}

	/**
	 * Always true: ImageIO is part of the JDK.
	 */
	public static boolean isImageIoAvailable() {
		return true;
	}

	/**
	 * The AWT toolkit is always taken as present.
	 */
	public static boolean isToolkitAvailable() {
		return true;
	}

	/** No native audio library can be loaded. */
	public static boolean hasNativeSupport() {
		return false;
	}
}
