/**
	Utility API: basic mu-law and PCM codec
	functions.
 */

public class AudioCodec {
	
	/**
	 * A bias of 132 is added to the magnitude before the segment search.
	 */
	private static final int MULAW_BIAS = 0x84; 
	
	/**
		Encodes a buffer of 16bit mono PCM samples
		as mu-law.
		
		@param  pcm		pointer to the input samples
		@param  cnt		number of samples to encode
		@param  dst		pointer to the output mu-law samples
		@param  ofs		offset in <code>dst</code>, start writing here
		@return			always <code>cnt</code>
	 */
	 	
	public static int encodeMuLaw( short[] pcm, int cnt, byte[] dst, int ofs) {
		for(int i=0; i<cnt; i++) {
			
			// get the 16bit sample and pick the sign mask
			
			int sample = pcm[i];
			int sign = 0xFF;

			// encode 
			
			int exp, mant;
			// Negative samples use sign mask 0x7F and positive ones 0xFF; the output byte is XORed
			// with the mask.
			if(sample < 0) {
				sample = MULAW_BIAS - sample;
				sign = 0x7F;
			} else sample = sample + MULAW_BIAS;
			
			// The segment is the highest set bit above bit 7, and the mantissa is the next 4 bits,
			// so sample 0x1000 gives exp 5 and mant 0.
			if(sample <= 0x7FF){
				if(sample <= 0x1FF){
					if(sample <= 0xFF) {
						exp=0;mant=(sample>>3)  &0xF;}
					else {
						exp=1;mant=(sample>>4)  &0xF;}	
				} else if(sample <= 0x3FF) {
						exp=2;mant=(sample>>5)  &0xF;}
				else {
						exp=3;mant=(sample>>6)  &0xF;}	
		    } else if(sample <= 0x1FFF) {
				if(sample <= 0xFFF) {
						exp=4;mant=(sample>>7)  &0xF;}
				else {
						exp=5;mant=(sample>>8)  &0xF;}
			} else if(sample <= 0x7FFF) {
				if(sample <= 0x3FFF) {
						exp=6;mant=(sample>>9)  &0xF;}
				else{
						exp=7;mant=(sample>>10) &0xF;}
			} else
				{exp=8;mant=0;}
			// Set the byte
			
			if(exp>=8) dst[ofs++] = (byte)(0x7F ^ sign); /* clipped */
			else dst[ofs++] = (byte)(((exp<<4) | mant )^ sign);
		}

		return cnt;
	}

	/**
		Converts an array of shorts to a byte array.
		
		@param  src		source shorts
		@param  dst		destination bytes
		@param  cnt		number of shorts to copy
		@return			number of bytes copied, always <code>2*cnt</code>
	 */
	 	
	public static int shortsToBytes(short[] src, byte[] dst, int cnt) {
		return shortsToBytesAt(src, 0, dst, 0, cnt);
	} 
	
	/**
		Converts an array of shorts to a byte array.
		
		@param  src		source shorts
		@param  srcOfs	input start offset
		@param  dst		destination bytes
		@param  dstOfs	output start offset
		@param  cnt		number of shorts to copy
		@return			number of bytes copied, always <code>2*cnt</code>
	 */
	 	
	public static int shortsToBytesAt(short[] src, int srcOfs, byte[] dst, int dstOfs, int cnt) {
		// Writes little-endian, low byte first; dst needs 2 × cnt bytes from dstOfs.
		int is = srcOfs, id = dstOfs;
		while(cnt>0) {
			int tmp = src[is++];
			dst[id++] = (byte)((tmp   )&0xFF);
			dst[id++] = (byte)((tmp>>8)&0xFF);
			--cnt;
		}
		return id-dstOfs;
	}
	
	/** 
		Downmixes a stereo signal to mono.
		<code>dst</code> may be the same as <code>src</code>.
	 */
	
	public static int downmixStereo(short[] src, short[] dst, int len) {

		// src needs 2 × len interleaved samples; writing in place is safe because dst[i] is
		// written after src[2i] and src[2i+1] have been read.
		for(int i=0; i<len; i++) {
			
			// average the l/r channels, rounding down
			
			int l = src[2*i];
			int r = src[2*i+1];
			// The arithmetic shift rounds toward negative infinity, so averaging -1 and 0 gives
			// -1.
			int v = (l+r)>>1;
			dst[i] = (short)v;
		}
		
		return len;
	}
}
