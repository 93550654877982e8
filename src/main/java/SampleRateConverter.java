/**
	Utility API: sample rate conversion.
 */

public class SampleRateConverter {

	private final int inRate, outRate; 
	private final boolean stereo;

	private final double ratio;
	private double fraction;
	
	/**
		Creates a new {@link SampleRateConverter SampleRateConverter}
		for mono signals and the default output rate of 8kHz.
	 */
	 
	public SampleRateConverter(int inRate) {
		this(inRate, 8000, false);
	}
	
	/**
		Creates a new {@link SampleRateConverter SampleRateConverter}.
	 */
	 
	public SampleRateConverter(int inRate, int outRate, boolean stereo) {
		
		this.inRate = inRate;
		this.outRate = outRate;
		this.stereo = stereo;
		
		// inRate must not be zero; with integer rates of zero the result would be infinite.
		ratio = (double)outRate / inRate;
	}
	
	/**
		Resamples up to <code>len</code> samples from <code>src</code>
		to <code>dst</code> and update the internal counter accordingly.
		Neither <code>src</code> nor <code>dst</code> may be null.
	 */
	 	
	public final int resample(short[] src, short[] dst, int len) {
		
		// compute the output length, carrying the
		// fractional remainder over to the next call
		
		double fLen = ratio * len + fraction;
		int out = (int)Math.floor(fLen);
		fraction = fLen - out;
		
		// nearest-neighbour resampling
		
		if(stereo) {
			
			for(int i=0; i<out; i++) {
				
				// stereo version, copy left/right 
				// channels without crossing.
				
				int iNew = (int)Math.floor(2*i/ratio);
				// The index is clamped to the last frame so that carried fractions never read past
				// len.
				if(iNew >= (len*2)) iNew = (len*2)-1;
				// Clearing bit 0 keeps the left and right channels from swapping.
				iNew &= ~1;
				dst[2*i] = src[iNew];
				dst[2*i+1] = src[iNew+1];
			}
			
		} else {
			
			// mono version
			
			for(int i=0; i<out; i++) {
				
				int iNew = (int)Math.floor(i/ratio);
				if(iNew >= len) iNew = len-1;
				dst[i] = src[iNew];
			}
		}
		
		return out;
	}
}
