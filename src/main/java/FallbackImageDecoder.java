import java.awt.Image;
import java.io.IOException;

/**
 * Image decoder with a single candidate implementation, which depends on image I/O being
 * available.
 */
public class FallbackImageDecoder extends DecoderThread implements ImageDecoder {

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
		// Set before loading, so a failed load is never retried.
		loaded = true;

		if (decoderClass == null && Platform.isImageIoAvailable()) {
			try {
				Class c = Class.forName("PngImage");
				if (((ImageDecoderCore) c.newInstance()).isSupported()) {
					decoderClass = c;
				}
			}
			catch (Exception ignore) {
			}
		}
	}

	@Override
	public final void decodeFrame(DataPacket packet) {
		try {
			// Always decodes the whole packet array, starting at 0.
			image = decoder.decode(packet.data, 0, packet.data.length);
		}
		catch (IOException e) {
		}

		// These are read even after an IOException, so they reflect the decoder's last state.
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

	public FallbackImageDecoder(RingBufferStream context, SyncClock timeline, Handler listener) throws IOException {
		super(context, timeline, listener);
		this.listener = listener;
		// The listener is notified before construction finishes.
		listener.apply(null, this);

		try {
			decoder = (ImageDecoderCore) decoderClass.newInstance();
			decoder.reset();
			decoder.setObserver(null);
		}
		catch (Throwable t) {
			// Without a decoder the stream cannot be shown, so the renderer is not built.
			throw new IOException();
		}

		start(null);
	}
}
