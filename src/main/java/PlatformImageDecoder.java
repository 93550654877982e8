import java.awt.Image;
import java.io.IOException;

/**
 * Decodes single images with the first supported implementation found at load time.
 */
public class PlatformImageDecoder extends DecoderThread implements ImageDecoder {

	/** The last decoded frame's width */
	private int width = -1;

	/** The last decoded frame's height. */
	private int height = -1;

	/** Whether the last decoded frame has colour */
	private boolean color;

	private boolean alpha;

	/** The last decoded image. */
	private Image image;

	/** The implementation class used to decode images */
	private ImageDecoderCore decoder;

	/** Our listener */
	private Handler listener;

	private static Class decoderClass = null;

	private static boolean loaded = false;
	static {
		loadDecoder();
	}

	// load image decoder implementation
	public static void loadDecoder() {
		if (loaded)
			return;
		loaded = true;
		// Each later candidate is tried only while no class has been chosen yet.
		if (decoderClass == null && Platform.isJpegNativeAvailable()) {
			try {
				Class c = Class.forName("JpegImage");
				if (((ImageDecoderCore) c.newInstance()).isSupported())
					decoderClass = c;
			}
			catch (Exception ignore) {
			}
		}
		if (decoderClass == null && Platform.isImageIoAvailable()) {
			try {
				Class c = Class.forName("ImageIoJpegImage");
				if (((ImageDecoderCore) c.newInstance()).isSupported()) {
					decoderClass = c;
				}
			}
			catch (Exception ignore) {
			}
		}
		if (decoderClass == null && Platform.isToolkitAvailable()) {
			try {
				Class c = Class.forName("BufferedToolkitImageNative");
				if (((ImageDecoderCore) c.newInstance()).isSupported()) {
					decoderClass = c;
				}
			}
			catch (Exception ignore) {
			}
		}
		// The last candidate is tried without any platform check.
		if (decoderClass == null) {
			try {
				Class c = Class.forName("ToolkitImageSimple");
				if (((ImageDecoderCore) c.newInstance()).isSupported())
					decoderClass = c;
			}
			catch (Exception ignore) {
			}
		}

	}

	@Override
	public final void decodeFrame(DataPacket packet) {
		try {
			// On IOException the previous image stays, but the size and flags below are still
			// updated.
			image = decoder.decode(packet.data, 0, packet.data.length);
		}
		catch (IOException e) {
		}

		height = decoder.getHeight();
		width = decoder.getWidth();

		color = decoder.hasColor();
		alpha = decoder.hasAlpha();
	}

	/**
	 * Gets the decoded frame height.
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Gets the decoded image.
	 */
	public final Image getImage() {
		return image;
	}

	/**
	 * Gets the decoded frame width.
	 */
	public final int getWidth() {
		return width;
	}

	/**
	 * Gets whether this image has colour.
	 */
	public final boolean hasColor() {
		return color;
	}

	/**
	 * Gets whether this image has an alpha channel.
	 */
	public final boolean hasAlpha() {
		return alpha;
	}

	public PlatformImageDecoder(RingBufferStream context, SyncClock timeline, Handler listener) throws IOException {
		super(context, timeline, listener);
		this.listener = listener;
		// The listener is told before the decoder exists, with no dimensions.
		listener.apply(null, this);

		try {
			// If no decoder class was found, the renderer is not built.
			decoder = (ImageDecoderCore) decoderClass.newInstance();
			decoder.reset();
			decoder.setObserver(null);
		}
		catch (Throwable t) {
			throw new IOException();
		}

		start(null);
	}
}
