import java.io.IOException;

/**
 * Runs a native decoder over buffered packets, keeping unconsumed input between calls.
 */
public final class VideoStreamDecoder extends StreamBase {

	public VideoDecoderCore decoder;

	/** The current offset into the input buffer */
	private int inputOffset = 0;

	/** The current length of the input buffer to use. */
	private int inputLength = 0;

	/** Buffered input data for the decoder */
	private byte[] inputBuffer = new byte[4096];

	/** Object profile of this stream */
	private int profile = 0;

	/** Bytes used information */
	private int[] bytesUsed = new int[1];

	/** Status information */
	private int[] status = new int[1];

	/** Sample count information */
	private int[] sampleCount = new int[1];

	/** Whether the next decoded block is the first one */
	private boolean firstPacket = true;

	/** Sample count of the first decoded block */
	private int initialBytes;

	/** Length of frames we expect to decode */
	private int frameLength = 576;

	/** Flag to indicate a reset is pending */
	private boolean resetPending = false;

	/** The number of frames to skip */
	private int skipFrames;

	private static Class nativeClass = null;

	private static boolean initialized = false;
	static {
		loadNativeClass();
	}

	/**
	 * Runs once; if it fails, nativeClass stays null and the constructor throws IOException.
	 */
	public static void loadNativeClass() {
		if (initialized)
			return;
		initialized = true;

		if (nativeClass == null) {
			try {
				Class c = Class.forName("VideoDecoderCore");
				VideoDecoderCore.initialize();
				nativeClass = c;
			}
			catch (Exception e) {
			}
		}
	}

	/** Reads the stream header and configures the output format */
	private final void configure() {

		int[] version = new int[1];
		int[] scaleFactorBands = new int[1];
		int[] layerNum = new int[1];
		int[] sampleRate = new int[1];
		int[] channelNum = new int[1];
		int[] frameDuration = new int[1];
		int[] structureNum = new int[1];
		int[] sampleRateIndex = new int[1];
		int[] sampleDepth = new int[1];

		decoder.readHeader(version, scaleFactorBands, layerNum, sampleRate, channelNum, frameDuration, structureNum,
				sampleRateIndex, sampleDepth);

		// Exactly two channels count as stereo; any other count does not.
		boolean isStereo = channelNum[0] == 2;

		setHeader(new AudioHeaderBase(sampleRate[0], true, isStereo));
		float rateReal = getFormat().getScale();
		// profile 2 quadruples the effective rate and profile 1 doubles it.
		if (this.profile == 2)
			rateReal *= 4;
		else if (this.profile == 1)
			rateReal *= 2;

		// Base length is 576, doubled for version 1 and again for stereo, giving up to 2304, the
		// output buffer size.
		this.frameLength = 96 * 6;
		if (version[0] == 1)
			frameLength *= 2;
		if (isStereo)
			frameLength *= 2;

		// Interval is frameLength*2*1000/rate, so 576 at 48000 gives 24 ms.
		setIntervalMillis(getFrameLength() * 2.0F * 1E3F / rateReal);
	}

	@Override
	public final void decodeFrame(DataPacket packet) {
		// Returns early when the packet is only buffered during a skip.
		if (!bufferInput(packet))
			return;
		decodeBlock();
	}

	/** Does the actual decoding */
	private final int decodeBlock() {

		boolean result = false;

		try {
			// Decode block
			result = decoder.decode(inputBuffer, inputOffset, inputLength, outputBuffer, 0, outputBuffer.length, bytesUsed,
					sampleCount, 0, status);
		}
		catch (Exception e) {
			// A thrown decode becomes a failed result and forces a decoder reset on the next
			// packet.
			result = false;
			resetPending = true;
		}

		// Check for an error in the decoding
		if (!result) {
			outputCount = outputOffset = 0;
			return outputCount;
		}

		outputOffset = 0;
		outputCount = sampleCount[0];
		// The bytes the decoder used are consumed; the rest stays for the next packet.
		inputOffset += bytesUsed[0];
		inputLength -= bytesUsed[0];

		// The format is configured once, from the first block that decodes successfully.
		if (firstPacket) {
			firstPacket = false;

			initialBytes = sampleCount[0];
			configure();
		}

		return outputCount;
	}

	/** Copies the data into the input buffer */
	private final boolean bufferInput(DataPacket packet) {

		// Reset the decoder if requested
		if (resetPending) {
			resetPending = false;
			// After a reset, input is buffered without decoding until at least 1024 bytes have
			// accumulated.
			skipFrames = 1;
			inputOffset = 0;

			// Clears the output samples left from the first block.
			for (int n = 0; n < initialBytes; n++) {
				outputBuffer[n] = 0;
			}

			decoder.open(profile, false);
		}

		int newBytes = packet.data.length;
		byte[] data = packet.data;

		// Check for a pending skip frame
		if (skipFrames > 0) {
			// Copy the input data and update the pending offset
			ensureInputCapacity(inputOffset + newBytes);
			System.arraycopy(data, 0, inputBuffer, inputOffset, newBytes);
			// The check comes before the offset advances, so the packet that crosses 1024 is still
			// only buffered.
			if (inputOffset >= 1024)
				skipFrames = 0;

			inputOffset += newBytes;
			inputLength = 0;
			return false;
		}

		// Check if there are leftover bytes which must be moved to
		// the start of the input array
		if (inputLength != 0) {
			// Leftover bytes are moved to the front, and new data is appended after them.
			System.arraycopy(inputBuffer, inputOffset, inputBuffer, 0, inputLength);
		}
		inputOffset = 0;

		// Add the new data into the array
		ensureInputCapacity(inputLength + newBytes);
		System.arraycopy(data, 0, inputBuffer, inputLength, newBytes);
		// Decoding starts at the front, with the leftover bytes and the new ones.
		inputLength += newBytes;
		return true;
	}

	/** Grows the input buffer so that it holds at least the given number of bytes */
	private final void ensureInputCapacity(int required) {
		if (required > inputBuffer.length) {
			// Growth at least doubles the buffer, so repeated appends take amortised linear time.
			byte[] grown = new byte[Math.max(required, inputBuffer.length * 2)];
			System.arraycopy(inputBuffer, 0, grown, 0, inputBuffer.length);
			inputBuffer = grown;
		}
	}

	@Override
	public final String getDescription() {
		return StreamBase.describe(this);
	}

	public final int getFrameLength() {
		return frameLength;
	}

	public final void requestReset() {
		resetPending = true;
	}

	public VideoStreamDecoder(RingBufferStream context, SizedPayload t, SyncClock timeline, Handler listener) throws IOException {
		super(context, t, timeline, listener);

		// Allocate the output buffer
		outputBuffer = new short[2304];

		try {
			decoder = (VideoDecoderCore) nativeClass.newInstance();
			decoder.reset();
		}
		catch (Exception e) {
			// Any failure to create the native decoder is reported as a plain IOException.
			throw new IOException();
		}

		// Open the codec
		decoder.open(profile, false);

		start(getDescription() + " " + hashCode());
	}
}
