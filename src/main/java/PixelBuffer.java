import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;

/**
 * Java 2 image buffer: the image is a BufferedImage over the pixel array itself, so whatever is
 * written into getPixels() shows at once and render() has nothing to do.
 */
public class PixelBuffer extends ImageBuffer {

	public void allocate(int w, int h) {
		super.allocate(w, h);
		// 24-bit RGB with no alpha: each int holds one pixel as 0xRRGGBB.
		DirectColorModel model = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);
		// The raster wraps getPixels() itself over w * h entries, so writes to the array show in
		// the image.
		setImage(new BufferedImage(model, Raster.createWritableRaster(model.createCompatibleSampleModel(w, h),
				new DataBufferInt(getPixels(), w * h), null), false, null));
	}

	public void render() {
	}
}
