/**
 * Holds plane and block arrays by reference, without copying.
 */
public class FrameBuffers {

	private int[] blockIndices;

	private int[] blockOffsets;

	private int[] blockSizes;

	private byte[] lumaPlane;

	private byte[] chromaU;

	private byte[] chromaV;

	public final int[] getBlockSizes() {
		return blockSizes;
	}

	public final int[] getBlockOffsets() {
		return blockOffsets;
	}

	public final int[] getBlockIndices() {
		return blockIndices;
	}

	public final byte[] getChromaV() {
		return chromaV;
	}

	public final byte[] getChromaU() {
		return chromaU;
	}

	public final byte[] getLumaPlane() {
		return lumaPlane;
	}

	/**
	 * Stores the given arrays as they are, so later changes by the caller show through.
	 */
	public final void setPlanes(byte[] luma, byte[] chromaUPlane, byte[] chromaVPlane) {
		lumaPlane = luma;
		chromaU = chromaUPlane;
		chromaV = chromaVPlane;
	}
}
