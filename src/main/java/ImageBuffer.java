/*
 * Base for a pixel buffer: allocate records the size and creates a fresh w*h int array, subclasses
 * supply render, and an Image is attached separately.
 */
import java.awt.Image;

public abstract class ImageBuffer {

	private int width;

	private int height;

	private int[] pixels;

	private Image image;

	public final int[] getPixels() {
		return pixels;
	}

	public final Image getImage() {
		return image;
	}

	public void allocate(int w, int h) {
		width = w;
		height = h;
		pixels = new int[w * h];
	}

	public abstract void render();

	public ImageBuffer() {
	}

	public final void setImage(Image image) {
		this.image = image;
	}
}
