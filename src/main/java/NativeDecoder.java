/*
 * Contract for a pluggable frame decoder: it takes configuration bytes and compressed data, then
 * exposes decoded planes, pixel output, crop and display sizes, and a buffered-frame count.
 */
import java.awt.Dimension;

public abstract class NativeDecoder extends ResourceBase {

	public abstract int feed(byte[] data, int offset, int length);

	public abstract boolean decodeInto(int[] pixels);

	public abstract FrameBuffers getFrameBuffers();

	public abstract Dimension getDisplaySize();

	public abstract Dimension getCropSize();

	public abstract int getBufferedFrames();

	public abstract void setNoLayerHeader(boolean noLayerHeader);

	public abstract boolean acceptConfig(byte[] data, int offset, int length) throws Exception;
}
