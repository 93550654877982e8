import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;

/**
 * Builds each color channel from a pixel's low byte times a per-channel scale and keeps alpha.
 */
public final class TintImageOp implements BufferedImageOp
{
	private final float redScale;

	private final float greenScale;

	private final float blueScale;

	/**
	 * scale must hold at least three values, in the order red, green, blue.
	 */
	public TintImageOp(float[] scale)
	{
		redScale = scale[0];
		greenScale = scale[1];
		blueScale = scale[2];
	}

	/**
	 * @see java.awt.image.BufferedImageOp#createCompatibleDestImage
	 */
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM)
	{
		if (destCM == null)
			destCM = src.getColorModel();
		return new BufferedImage(destCM, destCM.createCompatibleWritableRaster(src.getWidth(),
				src.getHeight()), destCM.isAlphaPremultiplied(), null);
	}

	/**
	 * @see java.awt.image.BufferedImageOp#filter
	 */
	public final BufferedImage filter(BufferedImage src, BufferedImage dest)
	{

		// create destination image if needed

		if (dest == null)
			dest = createCompatibleDestImage(src, null);

		// filter the source using an optimized implementation
		// if possible

		if (!canFilterFast(src, dest)) {

			// apply default filter

			int pixel = 0, result = 0, active = 0;
			int height = src.getHeight();
			int width = src.getWidth();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {

					// read the next pixel, check if it's
					// actually different from the last

					if (x == 0) {

						// trivial case (first pixel)

						pixel = src.getRGB(x, y);
						active = 1;
					} else {

						// read current pixel and compare
						// with previous value

						int newPixel = src.getRGB(x, y);
						// A run of equal pixels within a row reuses the last result; the cache
						// resets at x == 0.
						if (newPixel != pixel) {

							// values are different, need
							// filtering

							active = 1;
							pixel = newPixel;
						} else {

							// values are equal, reuse
							// last result

							active = 0;
						}
					}

					if (active != 0) {

						// scale the blue channel into each color channel, keep alpha

						int r = (int) ((pixel & 255) * redScale);
						int g = (int) ((pixel & 255) * greenScale);
						int b = (int) ((pixel & 255) * blueScale);

						// Scales above 1 can push a channel past 255, and the extra bits then
						// spill into the neighboring channel.
						result = ((pixel & ~16777215) | (r << 16) | (g << 8) | b);
					}

					dest.setRGB(x, y, result);
				}
			}
		}

		return dest;
	}

	/**
	 * @see java.awt.image.BufferedImageOp#getBounds2D
	 */
	public final Rectangle2D getBounds2D(BufferedImage src)
	{
		return (src.getRaster().getBounds());
	}

	/**
	 * @see java.awt.image.BufferedImageOp#getPoint2D
	 */
	public final Point2D getPoint2D(Point2D src, Point2D dst)
	{
		if (dst == null)
			dst = new Point2D.Float();
		dst.setLocation(src.getX(), src.getY());
		return dst;
	}

	/**
	 * @see java.awt.image.BufferedImageOp#getRenderingHints
	 */
	public final RenderingHints getRenderingHints()
	{
		return (null);
	}

	/**
	 * Filters directly on the int pixel buffers when both images are int RGB or ARGB of the
	 * same size; returns false without filtering otherwise.
	 */
	private final boolean canFilterFast(BufferedImage src, BufferedImage dest)
	{

		// check whether this src/dest image pair may be filtered
		// using a cheap method (32bit RGB or ARGB are supported)

		int height = src.getHeight();
		int width = src.getWidth();

		// Both images must be int RGB or ARGB and the same size.
		if ((src.getType() != BufferedImage.TYPE_INT_ARGB && src.getType() != BufferedImage.TYPE_INT_RGB)
				|| (dest.getType() != BufferedImage.TYPE_INT_ARGB && dest.getType() != BufferedImage.TYPE_INT_RGB)
				|| height != dest.getHeight() || width != dest.getWidth()) {

			// failure, return false

			return (false);
		}

		// optimized implementation

		DataBufferInt db = (DataBufferInt) src.getRaster().getDataBuffer();
		int sourceData[] = db.getData();
		int sourceOffset = db.getOffset();
		db = (DataBufferInt) dest.getRaster().getDataBuffer();
		int destData[] = db.getData();
		int destOffset = db.getOffset();

		float redScale = this.redScale;
		float greenScale = this.greenScale;
		float blueScale = this.blueScale;

		int pixel = 0, result = 0, active = 0;

		for (int y = 0; y < height; y++) {
			// Rows are assumed tightly packed at width ints each, so a raster with a wider
			// scanline stride would be misread.
			int sourceIndex = (y * width) + sourceOffset;
			int destIndex = (y * width) + destOffset;
			for (int x = 0; x < width; x++) {

				// detect which pixels need evaluation

				if (x == 0) {

					// trivial case, first pixel

					pixel = sourceData[sourceIndex + x];
					active = 1;
				} else {

					// read current pixel and compare with
					// previous value

					int newPixel = sourceData[sourceIndex + x];
					if (newPixel != pixel) {

						// values are different, need
						// evaluation

						active = 1;
						pixel = newPixel;
					} else {

						// values are equal, reuse
						// last result

						active = 0;
					}
				}

				// process pixel

				if (active != 0) {
					int r = (int) ((pixel & 255) * redScale);
					int g = (int) ((pixel & 255) * greenScale);
					int b = (int) ((pixel & 255) * blueScale);

					// Alpha comes from the source pixel, so a TYPE_INT_RGB destination drops it.
					result = ((pixel & ~16777215) | (r << 16) | (g << 8) | b);
				}
				destData[destIndex + x] = result;
			}
		}

		return (true);
	}
}
