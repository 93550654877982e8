/**
 * Converts three colour planes, of the given luma stride and height, into packed ints in dst.
 */
public abstract class PlaneTransform extends ResourceBase {

	public abstract void transformInts(int lumaStride, int lumaHeight, int width, int height, int[] srcY,
			int[] srcCb, int[] srcCr, int[] dst);

	public abstract void transformBytes(int lumaStride, int lumaHeight, int width, int height, byte[] srcY,
			byte[] srcCb, byte[] srcCr, int[] dst);
}
