import java.awt.Image;

/**
 * Interface for image decoding.
 */
public interface ImageDecoder {
	/**
	 * Gets the decoded frame height.
	 */
	int getHeight();

	/**
	 * Gets the decoded image.
	 */
	Image getImage();

	/**
	 * Gets the decoded frame width.
	 */
	int getWidth();

	/**
	 * Gets whether this image has colour.
	 */
	boolean hasColor();

	/**
	 * Gets whether this image has an alpha channel.
	 */
	boolean hasAlpha();
}
