/**
 * Converts three colour planes, each starting at the given offsets, into packed ints in dst.
 */
public abstract class PlaneTransform extends ResourceBase {

	public abstract void transformInts(int cbStart, int crStart, int width, int height, int[] srcY,
			int[] srcCb, int[] srcCr, int[] dst);

	public abstract void transformBytes(int cbStart, int crStart, int width, int height, byte[] srcY,
			byte[] srcCb, byte[] srcCr, int[] dst);
}
