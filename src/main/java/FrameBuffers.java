/**
 * Holds one frame's three colour planes. The byte planes are set together through setPlanes, and
 * the int arrays are only returned by getters. This class never assigns the int arrays, so they
 * stay null here.
 */
public class FrameBuffers {

	private int[] lumaInts;

	private int[] chromaUInts;

	private int[] chromaVInts;

	private byte[] lumaPlane;

	private byte[] chromaU;

	private byte[] chromaV;

	public final int[] getChromaVInts() {
		return chromaVInts;
	}

	public final int[] getChromaUInts() {
		return chromaUInts;
	}

	public final int[] getLumaInts() {
		return lumaInts;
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

	public final void setPlanes(byte[] luma, byte[] chromaUPlane, byte[] chromaVPlane) {
		lumaPlane = luma;
		chromaU = chromaUPlane;
		chromaV = chromaVPlane;
	}
}
