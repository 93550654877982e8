import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public final class ChromaKeyOp implements BufferedImageOp
{
	private final float lowerBound, upperBound, maxOpacity;
	
	private final int keyR, keyG, keyB;
	
	/**
		Creates a new {@link ChromaKeyOp ChromaKeyOp}.
	 */
	 
	public ChromaKeyOp(boolean rgb,
					   float[] key,
					   float lowerBound,
					   float upperBound,
					   float maxOpacity) {

		// setup effect parameters
		
		this.lowerBound = lowerBound;
		// The opacity ramp divides by upperBound minus lowerBound, so the two bounds must not be
		// equal.
		this.upperBound = upperBound;
		this.maxOpacity = maxOpacity;
		
		// precalc the RGB key color either using the (r,g,b) value
		// directly or by converting the (y,u,v) value
		
		if(rgb){
		
			// rgb key
			
			keyR = (int)(key[0]*255.0);
			keyG = (int)(key[1]*255.0);
			keyB = (int)(key[2]*255.0);
			
		} else {
		
			// yuv key
			
			float y = key[0] * 255.0f;
			// The YUV key is mapped to the ranges u ±112 and v ±157 and then converted to RGB with
			// clamping.
			float u = (key[1] * 224.0f) - 112.0f;
			float v = (key[2] * 314.0f) - 157.0f;
			
			keyR = clampToByte( y + 1.14f  * v);
			keyG = clampToByte( y - 0.394f * u - 0.518f * v);
			keyB = clampToByte( y + 2.032f * u);
		}
	}
	
	/**
		Utility method, returns value clamped
		to byte range.
	 */
	 
	private final int clampToByte(float val) {
		
		if(val < 0) return 0;
		if(val > 255) return 255;
		else return (int)val;
	}
	
	/**
		Creates a destination image for this filter.
	 */
	
	public final BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel dstCM) {
		if(dstCM == null) dstCM = src.getColorModel();
		// Both the created and the passed destination must have an alpha channel, or
		// IllegalArgumentException is thrown.
		if(!dstCM.hasAlpha()) throw new IllegalArgumentException();
		return new BufferedImage( dstCM,
								  dstCM.createCompatibleWritableRaster( src.getWidth(), src.getHeight() ),
								  dstCM.isAlphaPremultiplied(),
								  null );		
	}
	
	/**
		Filters the source image.
	 */
	 
	public final BufferedImage filter(BufferedImage src, BufferedImage dest) {
		
		// if no output image was passed create a new one
		
		if(dest == null) dest = createCompatibleDestImage(src, null);
		ColorModel cm = dest.getColorModel();
		if(!cm.hasAlpha()) throw new IllegalArgumentException();
		
		// apply the chroma key effect to the source
		
		int h = src.getHeight();
		int w = src.getWidth();
		
		for(int y=0; y<h; y++) {		// line by line
			for(int x=0; x<w; x++) {	// pixel by pixel
				
				// read the next pixel and unpack RGB value
				// L1 distance between pixel and key color
				
				int pix = src.getRGB(x,y);
				
				// The sum of the three channel differences, divided by 765 (3 × 255), gives a
				// distance from 0 to 1.
				float distance = (Math.abs(((pix>>16)&0xff) - keyR)
								+ Math.abs(((pix>> 8)&0xff) - keyG)
								+ Math.abs(((pix    )&0xff) - keyB)) / 765.0f;
								  
				// compute the new opacity from
				// the distance to the key color
				
				int alphaBits;
				
				if(distance <= lowerBound) {

					// below keying threshold, set
					// completely transparent
					
					alphaBits = 0;
					
				} else if(distance > upperBound) {

					// above keying threshold, set
					// alpha from the maximum opacity
					
					alphaBits = clampToByte((1.0f-maxOpacity)*255) << 24;
					
				} else {
					
					// inside, ramp opacity linearly
					// between the two thresholds
					
					float alpha = 1.0f - (1.0f-maxOpacity)*(distance - lowerBound) / (upperBound-lowerBound);
					 
					// At lowerBound alpha is 1, so alphaBits is 0; at upperBound it reaches the same
					// value as the branch above.
					alphaBits = clampToByte((1.0f-alpha)*255.0f) << 24;
				}
				
				// use original pixel and set alpha channel
				// accordingly
				
				pix = (pix & 0xffffff) | alphaBits;
				dest.setRGB(x,y,pix);
			}
		}
			  
		return dest;
	}
	
	/**
		Returns the effect bounds for this filter.
	 */

	public final Rectangle2D getBounds2D(BufferedImage src) {
		return src.getRaster().getBounds();
	}
	
	/**
		Returns the destination point for this filter.
	 */

	public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		if(dstPt == null) dstPt = new Point2D.Float();
		dstPt.setLocation(srcPt.getX(), srcPt.getY());
		return dstPt;
	}

	/**
		Returns the rendering hints for this filter.
	 */

	public final RenderingHints getRenderingHints() {
		return null;
	}
}
