/*
 * Feeds compressed video packets to a decoder loaded by class name and exposes its output through
 * FrameSource. The first packet offers the decoder a config block built from the settings, and the
 * answer decides how a leading 00 00 01 b0 header is stripped. Each frame's type then chooses
 * feed, skip or stall, and isReady turns those flags and the clock timing into a per-frame answer.
 */
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;

public class NativeFrameDecoder extends DecoderThread implements FrameSource {

    private Handler listener;
    private SyncClock clock;
    private RingBufferStream context;
    private VisualConfig settings;
    private boolean firstFrame = true;
    private boolean needsPrefix = true;
    public int channel;
    private NativeDecoder nativeDecoder;
    private int readyCount;
    private int packetCount;
    private static long lastTimestamp = 0;
    private boolean started = false;
    private long timestamp;
    private boolean pendingStart = false;
    private boolean skipFrame;
    private boolean stalled;

    private static Class implClass = null;
    private static boolean initialized = false;
    static {
        loadNativeImpl();
    }

    public static void loadNativeImpl() {
        if (initialized) return;
        initialized = true;
        if (implClass == null) {
            try {
                Class c = Class.forName("Mpeg4NativeDecoder");
                c.newInstance();
                implClass = c;
            } catch (Exception ignore) {}
        }
    }

    @Override
    public final void decodeFrame(DataPacket packet) {
        packetCount++;
        byte[] data = packet.data;
        int imgOffset = 0;
        int len = packet.offset;
        try {
            timestamp = clock.getWaitTime(packet.position, channel);
            try {
                if (firstFrame && settings != null) {
                    FrameWriter writer = settings.getVisualObject().getSection();
                    byte[] decoderConf = new byte[writer.size()];
                    BitBuffer output = new BitBuffer(decoderConf);
                    writer.write(output);
                    output.flush();

                    needsPrefix = !nativeDecoder.acceptConfig(decoderConf, 0, decoderConf.length);

                    // If the packet starts 00 00 01 b0, a rejected config skips config-length
                    // bytes, while an accepted one scans from byte 4 for the first 00 00 01 b6.
                    if (data[0] == (byte) 0x0 && data[1] == (byte) 0x0 && data[2] == (byte) 0x1 && data[3] == (byte) 0xb0) {
                        if (needsPrefix) imgOffset = decoderConf.length;
                        else {
                            // The scan stops at the first 00 00 01 b6 or at len - 4; e.g. a code
                            // at byte 12 sets imgOffset to 12 and cuts 12 from len.
                            imgOffset = 4;
                            while (imgOffset + 4 < len && (data[imgOffset] != (byte) 0x0 || data[imgOffset + 1] != (byte) 0x0 || data[imgOffset + 2] != (byte) 0x1 || data[imgOffset + 3] != (byte) 0xb6)) ++imgOffset;
                        }
                        len -= imgOffset;
                    }

                    nativeDecoder.getBufferedFrames();
                    firstFrame = false;
                }

                if (!needsPrefix && data[imgOffset + 3] == (byte) 0xb0 && data[imgOffset + 2] == (byte) 0x1 && data[imgOffset + 1] == (byte) 0x0 && data[imgOffset] == (byte) 0x0) {
                    imgOffset = 4;
                    while (imgOffset + 4 < len && (data[imgOffset] != (byte) 0x0 || data[imgOffset + 1] != (byte) 0x0 || data[imgOffset + 2] != (byte) 0x1 || data[imgOffset + 3] != (byte) 0xb6)) ++imgOffset;
                    len -= imgOffset;
                }

                int frameType = 0;
                skipFrame = false;
                if (!needsPrefix) {
                    // The type is the top two bits of the byte after the code; e.g. 0x86 >> 6 & 3
                    // gives 2, because the mask drops the sign bits.
                    frameType = data[imgOffset + 4] >> 6 & 3;
                } else {
                    int hdr = imgOffset + 4;

                    // Bit 1 comes from bit 5 of the second byte and bit 0 from bit 1 of the first;
                    // e.g. 0x02 then 0x20 gives 3, which is cut to 2, so the type stays within 0
                    // to 2.
                    frameType = data[hdr + 1] >> 4 & 2 | data[hdr] >> 1 & 1;
                    if (frameType > 1) frameType &= 2;
                }

                if (frameType == 0) stalled = false;

                // Packets 1 to 99 bypass the stall and lateness test. Later packets are handled
                // only while not stalled and while timestamp exceeds -250; otherwise the stream
                // stalls until a type-0 frame arrives.
                if (!stalled && (timestamp > -250) || packetCount < 100) {
                    // Type-2 frames are never fed, and skipFrame keeps isReady false for them
                    // unless a start is pending.
                    if (frameType == 2) skipFrame = true;
                    else nativeDecoder.feed(data, imgOffset, len);

                } else {
                    stalled = true;
                }
            } catch (Exception e) {
            }

            // This runs on the first packet even if decoding failed: the listener gets crop width,
            // crop height, display width and display height packed in an Insets, and the next
            // isReady returns true.
            if (!started) {
                started = true;
                pendingStart = true;
                Dimension crop = nativeDecoder.getCropSize();
                Dimension disp = nativeDecoder.getDisplaySize();
                listener.apply(new Insets(crop.width, crop.height, disp.width, disp.height), this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean isReady() {
        // A pending start is used up once. Otherwise a frame is ready only with no skip, no stall,
        // a started stream, and a timestamp at or past lastTimestamp, unless the clock rate is 0.
        boolean ready = false;
        if (pendingStart) {
            pendingStart = false;
            ready = true;
        } else if (!skipFrame && !stalled && started && (timestamp >= lastTimestamp || clock.getClockRate() == 0)) {
            ready = true;
        }
        if (ready) readyCount++;
        return ready;
    }

    public final FrameBuffers getFrameBuffers() {
        return nativeDecoder.getFrameBuffers();
    }

    public final boolean decodeInto(int[] pixels) {
        return nativeDecoder.decodeInto(pixels);
    }

    public final boolean hasAlpha() {
        return false;
    }

    public final boolean hasColor() {
        return true;
    }

    @Override
    public final void close() {
        super.close();
        if (nativeDecoder != null) nativeDecoder.release();
    }

    public NativeFrameDecoder(RingBufferStream stream, SyncClock clock, Handler listener, VisualConfig settings) throws IOException {
        super(stream, clock, listener);
        this.listener = listener;
        this.context = stream;
        this.clock = clock;
        this.channel = stream.getChannel();
        this.settings = settings;

        setTimeout(32L);

        try {
            nativeDecoder = (NativeDecoder) implClass.newInstance();
            nativeDecoder.reset();
            nativeDecoder.setNoLayerHeader(settings.getVisualObject().getSection().getBody().isEmpty());
        } catch (Throwable ignored) {
        }

        start(null);
    }
}
