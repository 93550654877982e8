import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads a header and a stream table, then frames made of a one-byte stream index, a one-byte
 * length and a payload. On its own thread it hands each payload to the sink registered for that
 * index.
 */
public class FileDemuxer extends MediaService implements Runnable {
    // file/resource source
    private boolean fromUrl;
    private String fileName;
    private URL url;
    private DataInputStream stream;

    // service properties
    private long dataOffset;            // file offset of first frame
    private long duration;              // presentation duration
    private byte[] codecData;        // data block read from the header
    private int streamCount;			// count of streams in the stream table
    private int[] streamIds;			// table of stream ids used as indices
    private DataSink[] streams;		// table of corresponding stream receivers
	private Thread thread;              // stream demuxing thread
    private volatile boolean stopped = true;

    // poor-man's playback rate control
    private long bitrate;
    private long startTime;
    private long bytesSent;

    //
    // MediaService interface
    //
    public final boolean isActive() {
        return true;
    }

    public final boolean isBusy() {
        return false;
    }
    /**
     * Returns a callback holding the stream's position in the table, not its id. If two entries
     * share an id, the first one wins. An id that is not listed throws IOException.
     */
    public final StreamSource openSource(int streamId, boolean shared)
			throws IOException {
		// find the index of the stream id
        int i;
        for (i = 0; i < streamCount; ++i) {
            if (streamId == streamIds[i]) {
                break;
            }
        }
        if (i == streamCount) {
            throw new IOException();
        }

        return new Callback(i, this);
    }

    /**
     * Here streamId is a table position, as handed out by openSource. Once closeService has run,
     * streams is null and this does nothing.
     */
    public final synchronized void closeTrack(int streamId)
			throws IOException {
		if (streams != null) {
			// check for bad stream index
			if (streamId < 0 || streamId >= streamCount) {
				throw new IOException();
			}

			// mark the stream as closed
			if (streams[streamId] != null) {
				streams[streamId].finish();
			}
			// An empty slot makes the frame loop wait again until a new sink is set for this
			// position.
			streams[streamId] = null;
		}
    }

    /**
     * The thread is stopped first so the loop never sees the tables cleared under it. A stream
     * opened but never demuxed is closed here. A zero dataOffset makes the next open parse the
     * header again.
     */
    public final synchronized void closeService() {
        stop();
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            stream = null;
        }
        dataOffset = 0;
        codecData = null;
        streamCount = 0;
        streamIds = null;
        streams = null;
    }

    public final long getDuration() {
		return duration;
	}

    public final byte[] getInitData() {
		return codecData;
	}

    public final TrackInfo[] getTracks() {
        return null;
    }

    public final boolean hasDuration() {
        // true if the header gave a duration
        return duration != 0;
    }

    public final boolean isSeekable() {
		return true;
	}

    public final void open(String fileName)
		    throws IOException, MalformedURLException {
        fromUrl = false;
        this.fileName = fileName;

        ensureOpen();
    }

    public final void open(URL url) throws IOException {
        fromUrl = true;
        this.url = url;

        ensureOpen();
    }
    /**
    * Ensure the file/url is open, even if we have previously called stop(),
    * along with sufficient initialization to read the DataOffset value and
    * so on, in the case where this is the first cycle or a restart from a
    * stopped state.
    */
    private final void ensureOpen() throws IOException {
        if (stream == null) {
            if (fromUrl) {
                stream = new DataInputStream(url.openStream());
            } else {
                stream = new DataInputStream(new FileInputStream(fileName));
            }

            // A newly opened stream starts at byte 0. It must be parsed or skipped to the first
            // frame before demuxing. A header that cannot be read closes it again, so the next
            // open or start reads the header anew.
            try {
                readDataOffset();
            } catch (IOException e) {
                stream.close();
                stream = null;
                dataOffset = 0;
                throw e;
            }
        }
    }

    public final void flush() {
        // not implemented
    }

    /**
    * Read the file header and the data block that follows it.
    * Returns the number of bytes read.
    */
    private final int readHeader()
            throws IOException {
        // boxSize counts every byte consumed so the total can serve as the first-frame offset. It
        // starts at 2 for the leading short.
        int boxSize = 2;
        int dataSize = stream.readUnsignedShort();

        // Any other first short is taken directly as the data block length, with no extended
        // header.
        if (dataSize == 0x4D34) {
            int channel = stream.readUnsignedShort();
            boxSize += 2;

            if (channel != 0x5846) {
                throw new IOException("Unrecognized file format");
            }

            // four bytes not used here
            stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();

            // This is an unsigned 32-bit value. The duration is in milliseconds: 90000 units per
            // second and a total of 270000 give 3000. It stays unchanged when units per second is
            // zero.
            long unitsPerSecond = stream.readInt() & 0xFFFFFFFFL;
            long totalDuration = stream.readLong();

            if (unitsPerSecond != 0) {
                duration = (totalDuration * 1000) / unitsPerSecond;
            }

            // 4 unused bytes, 4 rate bytes and 8 duration bytes make 16.
            boxSize += 16;

            // two values read but not used
            long creationTime = stream.readInt() & 0xFFFFFFFFL;
            long modificationTime = stream.readInt() & 0xFFFFFFFFL;
            boxSize += 8;

            // skip length-prefixed blocks up to a zero length
            channel = stream.readUnsignedShort();
            boxSize += 2;

            while (channel > 0) {
                boxSize += channel;

                stream.skipBytes(channel);

                channel = stream.readUnsignedShort();
                boxSize += 2;
            }

            dataSize = stream.readUnsignedShort();
            boxSize += 2;
        }
        // dataSize is an unsigned short, so the block is at most 65535 bytes. readFully throws
        // EOFException if the stream ends first.
        codecData = new byte[dataSize];
        stream.readFully(codecData, 0, dataSize);
        boxSize += dataSize;

        return boxSize;
    }

    private final void readDataOffset() throws IOException {
        // A zero offset means the header has not been parsed yet. Otherwise header and table are
        // skipped, and the tables from the first parse are kept.
        if (dataOffset == 0) {
            dataOffset = readHeader();
            dataOffset += readStreamTable();
        } else {
            stream.skip(dataOffset);
        }
    }

    /**
    * Read the table mapping stream ids to stream indices.
    * Returns its size in bytes.
    */
    private final int readStreamTable() throws IOException {
        // There are at most 255 streams. The table takes one count byte plus two bytes per id, so
        // 3 streams take 7 bytes.
        streamCount = stream.readUnsignedByte();
        streamIds = new int[streamCount];
        streams = new DataSink[streamCount];

        for (int i = 0; i < streamCount; ++i) {
            streamIds[i] = stream.readUnsignedShort();
            streams[i] = null;
        }

        return 1 + (2 * streamCount);
    }

    public final void prepare() {
    }

    /**
     * The frame loop ends on stop, on end of stream at a frame boundary, or on any exception. The
     * stream is always closed and cleared so the next start reopens it.
     */
    public final void run() {
        try {
            long boxSize;
            int streamIndex;

            if (bitrate > 0) {
                bytesSent = 0;
                // To prevent infinite bitrates when duration is rounded down to zero
                startTime = SystemClock.now() - 1;
            }

            while (!stopped) {
                try {
                    streamIndex = stream.readUnsignedByte();
                } catch (EOFException e) {
                    break;
                }
                boxSize = stream.readUnsignedByte();
                // streamIndex comes from an unsigned byte, so it is never negative.
                if (streamIndex >= streamCount) {
                    // payload of a stream not listed in the stream table
                    stream.skipBytes((int)boxSize);
                } else if (streamIndex >= 0) {
                    // wait until a sink is registered for this stream
                    while (!stopped && streams[streamIndex] == null) {
                        // This polls every 19 ms. The loop blocks here until setStreamSink fills
                        // the slot or a stop is requested.
                        Thread.sleep(19);
                    }

                    if (stopped)
                        break;

                    streams[streamIndex].readFrom(stream, (int)boxSize, 0, true);

                    // Crude rate control when a bitrate is set
                    if (bitrate > 0) {
                        // The 2 counts the index and length bytes of each frame.
                        bytesSent += boxSize + 2;
                        long requestTime = SystemClock.now();
                        // This gives the milliseconds the bytes should take at the bitrate: 12500
                        // bytes at 100000 bits/s gives 1000.
                        long bytesExpected = (bytesSent * 8000) / bitrate;
                        final long elapsed = requestTime - startTime;
                        // A positive value means the loop is ahead of schedule. It sleeps in
                        // slices of at most 49 ms so a stop is noticed soon.
                        long extraDelay = bytesExpected - elapsed;
                        if (extraDelay > 0) {
                            long endDelay = requestTime + extraDelay;
                            do {
                                long now = SystemClock.now();
                                if (endDelay <= now)
                                    break;

                                extraDelay = endDelay - now;
                                // Don't bother sleeping for less than 10 msec
                                if (extraDelay < 10)
                                    break;
                                // Sleep for at most 49 msec
                                extraDelay = Math.min(49, SystemClock.avoidMultipleOfTen(extraDelay));
                                Thread.sleep(extraDelay);
                            } while (!stopped);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (bitrate > 0) {
                long elapsedMsec = SystemClock.now() - startTime;
                // startTime was set 1 ms back, so a run that ends at once does not divide by zero.
                long actualRate = (bytesSent * 8000) / elapsedMsec; // bits/sec
                System.out.println("Im1FileDmifService: demux average bitrate achieved : " + actualRate);
            }
            try {
                stream.close();
            } catch (IOException ignored) {
            }

            // A null stream makes ensureOpen reopen on the next start.
            stream = null;
            thread = null;
        }
    }
    /**
     * Demuxing starts again from the first frame: the stopped run has cleared the stream, so start
     * reopens it. The caller closes the old sinks first and then sets new ones.
     */
    public final void seekTo(long offset)
            throws IOException {
        stop();
        start();
    }

    public final void setMaxBandwidth(long bitrate) throws IOException {
        this.bitrate = bitrate;
    }

    public final void setStreamSink(int stream, DataSink sink) {
		streams[stream] = sink;
    }

    /**
     * Opening happens on the calling thread, so a file that cannot be opened throws here and no
     * thread is started.
     */
    public final void start() throws IOException {
        if (!stopped) {
            throw new IOException("Im1FileDmifService: start() but thread still running...");
        }

        ensureOpen();

        stopped = false;

        thread = new Thread(this);
        thread.start();
    }

    /**
     * Aborting the sinks lets a thread blocked inside readFrom return. The join loop waits in 49
     * ms slices and ignores interrupts until the thread ends.
     */
    public final void stop() {
        // flag the demuxing thread to stop
        stopped = true;

        synchronized (this) {
            // abort every registered sink so the demuxing thread can exit
            if (streams != null) {
                for (int i = 0; i < streamCount; i++) {
                    if (streams[i] != null)
                        streams[i].abort();
                }
            }
        }

        Thread t = thread;
        if (t != null) {
            while (t.isAlive()) {
                try {
                    t.join(49);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public final boolean isBusy2() {
        return false;
    }
}
