// Stand-in for the maker's native MPEG-4 Part 2 video decoder ("iy"), which cannot be had: hands each
// access unit on to JCodec's pure-Java MPEG4Decoder and keeps the newest picture as 4:2:0 byte planes.
import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.jcodec.codecs.mpeg4.MPEG4Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.Picture;

public class Mpeg4NativeDecoder extends NativeDecoder {

	/** JCodec tells the size only when a VOP start code follows the headers. */
	private static final byte[] VOP_START = { 0, 0, 1, (byte) 0xb6 };

	private MPEG4Decoder decoder;
	private byte[] config = new byte[0];
	private final FrameBuffers frame = new FrameBuffers();
	private Dimension crop;
	private Dimension display;

	public void reset() {
		decoder = new MPEG4Decoder();
		config = new byte[0];
		crop = null;
	}

	/** Accepts the VO and VOL headers when JCodec can read a picture size from them. */
	public boolean acceptConfig(byte[] data, int offset, int length) {
		ByteBuffer headers = ByteBuffer.allocate(length + 4);
		headers.put(data, offset, length).put(VOP_START).flip();
		if (!setSize(headers)) {
			return false;
		}
		config = Arrays.copyOfRange(data, offset, offset + length);
		return true;
	}

	/** Decodes one VOP; the first goes in behind the accepted headers, so the decoder reads the VOL first. */
	public int feed(byte[] data, int offset, int length) {
		ByteBuffer in = ByteBuffer.allocate(config.length + length);
		in.put(config).put(data, offset, length).flip();
		config = new byte[0];
		if (crop == null && !setSize(in)) {
			return 0;
		}
		int size = crop.width * crop.height;
		Picture picture = decoder.decodeFrame(in, new byte[][] { new byte[size], new byte[size >> 2], new byte[size >> 2] });
		if (picture == null) {
			return 0;
		}
		// JCodec keeps each sample as value - 128.
		byte[][] planes = { frame.getLumaPlane(), frame.getChromaU(), frame.getChromaV() };
		for (int p = 0; p < 3; p++) {
			byte[] src = picture.getPlaneData(p);
			for (int i = 0; i < planes[p].length; i++) {
				planes[p][i] = (byte) (src[i] + 128);
			}
		}
		return length;
	}

	private boolean setSize(ByteBuffer headers) {
		VideoCodecMeta meta = decoder.getCodecMeta(headers);
		if (meta == null) {
			return false;
		}
		display = new Dimension(meta.getSize().getWidth(), meta.getSize().getHeight());
		crop = new Dimension((display.width + 15) & ~15, (display.height + 15) & ~15);
		int size = crop.width * crop.height;
		frame.setPlanes(new byte[size], new byte[size >> 2], new byte[size >> 2]);
		return true;
	}

	public FrameBuffers getFrameBuffers() {
		return frame;
	}

	/** The coded size: the planes' stride and height. */
	public Dimension getCropSize() {
		return crop;
	}

	public Dimension getDisplaySize() {
		return display;
	}

	/** Only planes are given; the caller converts them. */
	public boolean decodeInto(int[] pixels) {
		return false;
	}

	/** JCodec holds no pictures back (B-VOPs are never fed). */
	public int getBufferedFrames() {
		return 0;
	}

	/** JCodec reads a VOL wherever it comes, so a config without one needs no other mode. */
	public void setNoLayerHeader(boolean noLayerHeader) {
	}
}
