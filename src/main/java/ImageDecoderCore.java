import java.awt.Image;
import java.io.IOException;

/**
 * One still-image decoder implementation: decode() turns a whole encoded image into an Image.
 */
public abstract class ImageDecoderCore extends ResourceBase {

	public abstract boolean isSupported();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void setObserver(SizedPayload observer);

	public abstract boolean hasAlpha();

	public abstract boolean hasColor();

	/**
	 * Decodes length bytes from offset in data; failure is thrown as IOException.
	 */
	public abstract Image decode(byte[] data, int offset, int length) throws IOException;
}
