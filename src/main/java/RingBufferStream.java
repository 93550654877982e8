import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Single-producer, single-consumer ring buffer: a writer thread feeds it through DataSink and a
 * reader thread drains it either as a plain InputStream or packet by packet in segmented mode.
 */
public class RingBufferStream
    extends InputStream
    implements DataSink
{
    // buffer
    private byte[] buffer;
    /**
     * The ring keeps one slot empty so that full and empty differ; starting write at 1 and read at
     * 0 means an empty buffer.
     */
    private volatile int writeIndex = 1;      // index into buffer of next byte to write
    /**
     * Points at the last byte consumed, not the next one, so readable bytes run from readIndex+1
     * up to writeIndex-1.
     */
    private volatile int readIndex = 0;       // index into buffer of last byte read

    // control
    private volatile boolean finished = false; // stream finished
    /**
     * Set once the reader sees an empty buffer after finish() or after cancellation; later reads
     * then return -1 at once.
     */
    private boolean endReached = false;         // reached end of read data
    private volatile boolean cancelled = false; // stream cancelled

    // misc buffers
    private byte[] singleByte = new byte[256];  // scratch buffer for single-byte reads and skips

    // segmented mode
    private volatile boolean segmented = true;  // using segmented mode?
    /**
     * Lets takePacket() call read() without the stream-style reads switching segmented mode off.
     */
    private boolean packetRead = false;         // true when reading a packet

    // accumulated segment data
    private int pendingSize = 0;                // size of current accumulated data
    /**
     * Each Segment records the length and timestamp of one complete packet, in the order its bytes
     * sit in the ring.
     */
    private Vector segments = new Vector(32,16); // segment vector

    // header
    private FrameParser frameParser;
    /**
     * True only when the configuration describes a frame header of at least one byte; write() and
     * readFrom() then parse it off each chunk.
     */
    private boolean headerPresent = false;

    // owner
    public StreamSource owner;

    // channel
    private int channel;

    // sequence tracking
    private boolean seqEnabled;
    /**
     * Starts true and turns false after the first packet flagged as last in its sequence has been
     * stored.
     */
    private boolean seqTracking;
    private boolean lastFlag;
    private int lastSeq;
    private int currentSeq;

    // clock access
    private SyncClock clock;

    // tracker
    private Tracker tracker;

    /**
     * Same as the three-argument constructor, and also keeps the tracker.
     */
    public RingBufferStream(StreamSource owner,ContainerBox c,SyncClock clock,Tracker tracker) {
        this(owner,c,clock);
        this.tracker = tracker;
    }

    /**
     * constructor, given a ContainerBox
     */
    public RingBufferStream(StreamSource owner,ContainerBox c,SyncClock clock) {
        // The ring holds one more byte than the usable space, because one slot always stays empty.
        int capacity;

        this.owner = owner;
        this.clock = clock;

        // get channel
        channel = c.getSequence();

        // get configuration
        ConfigBox cb = c.getConfig();

        // check for sequence tracking
        if (cb.useAccessUnitStart && cb.useRandomAccessPoint && (cb.auSeqNumLength>0)) {
            seqEnabled = true;
            seqTracking = true;
            lastSeq = -1;
        } else {
            seqEnabled = false;
        }

        // set up frame parser
        frameParser = new FrameParser(cb);

        // check for header
        if (frameParser.getSize()>0) {
            headerPresent = true;
        }

        // get requested buffer size
        int token1 = c.getTrack().getBufferSize();

        // determine initial capacity
        capacity = token1;
        // A requested size of zero or less falls back to 32000, which the next step leaves
        // unchanged.
        if (capacity<1) {
            capacity = 32000;
        }
        // Small sizes are padded, for example a request of 500 becomes 4500 and then 4501 bytes.
        if (capacity<=1000) {
            capacity += 4000;
        }
        capacity++;

        // initialize buffer
        buffer = new byte[capacity];

        // assign self to owner
        if (this.owner!=null) {
            // Registers this stream as the owner's sink; written data starts arriving after this
            // call.
            this.owner.setSink(this);
        }
    }

    /**
     * get count of bytes that can be read without blocking
     */
    public final int available() throws IOException {
        // Any byte-stream access leaves segmented mode for good, and the packet methods throw
        // afterwards.
        segmented = false;
        return freeSpace();
    }

    /**
     * get count of pending segments
     */
    public final int pendingSegments() throws IOException {
        // Returns -1 once no segments are left and the stream is finished or cancelled, so waiting
        // callers can stop.
        int val;
        if (segmented) {
            val = segments.size();

            // check if done
            if ((val==0)&&(finished||cancelled)) {
                val = -1;
            }
        } else {
            // A packet count makes no sense after reads have mixed byte and packet access.
            throw new IOException();
        }
        return val;
    }

    /**
     * close stream
     */
    public final void close() throws IOException {
        // signal owner
        if (owner!=null) {
            // The owner is flushed before the cancelled flag is set, so the owner acts while
            // writers may still be in their loops.
            owner.flush();
        }

        // mark as closed
        cancelled = true;
    }

    /**
     * block copy of bytes
     */
    private final static void copyBytes(byte[] source,int sourceIndex,byte[] target,int targetIndex,int size) {
        // use direct copy if length is large
        if (size>128) {
            // Above 128 bytes System.arraycopy is used; smaller copies are unrolled in blocks of
            // four.
            System.arraycopy(source,sourceIndex,target,targetIndex,size);
            return;
        }

        // else do array copy
        int block = 4; // size of block
        // With block 4 the mask is 3; for example a size of 11 gives 2 blocks and 3 single bytes.
        int remainder = (size&(block-1));
        int blocks  = (size>>2);
        while (blocks!=0) {
            target[targetIndex  ]=source[sourceIndex  ];
            target[targetIndex+1]=source[sourceIndex+1];
            target[targetIndex+2]=source[sourceIndex+2];
            target[targetIndex+3]=source[sourceIndex+3];
            targetIndex += block;
            sourceIndex += block;
            blocks--;
        }
        while (remainder!=0) {
            target[targetIndex++] = source[sourceIndex++];
            remainder--;
        }
        return;
    }

    /**
     * Returns count of buffered bytes not yet read
     */
    public final int freeSpace() {
        // Despite its name, this returns the count of unread bytes in the ring, not the space left
        // to write.
        int val = 0;

        if (buffer!=null) {
            // compute unread bytes in buffer
            int writeTemp = writeIndex;
            int readTemp = readIndex;
            if (writeTemp>readTemp) {
                // For example write 5 and read 0 give 4 unread bytes, in slots 1 to 4.
                val = (writeTemp-readTemp)-1;
            } else {
                // Wrapped case: with length 10, read 7 and write 2 give 10-5-1=4 unread bytes, in
                // slots 8, 9, 0 and 1.
                val = (buffer.length-(readTemp-writeTemp))-1;
            }
        }

        return val;
    }

    /**
     * get channel
     */
    public final int getChannel() {
        return channel;
    }

    /**
     * look at next pending packet
     */
    public final DataPacket peekSegment() throws IOException {
        // Returns a packet with no data, only length and timestamp; the segment stays queued for
        // takePacket().
        DataPacket dp = null;
        Segment seg;

        // check if segmented mode
        if (segmented==false) {
            throw new IOException();
        }

        // wait for pending packet
        while (pendingSegments()==0) {
            // if not finished, wait
            try { Thread.sleep(29L); } catch (InterruptedException e) {}
        }

        // return pending segment, if any
        if (pendingSegments()>0) {
            // get next pending segment
            seg = (Segment)segments.elementAt(0);

            // create new packet
            dp = new DataPacket(null,seg.length,seg.timestamp);
        }

        return dp;
    }

    /**
     * write from another stream
     */
    public final void readFrom(DataInputStream input,int size,long ts,boolean isPacket) throws IOException {
        // The incoming chunk is copied straight from the stream into the ring, with no
        // intermediate array.
        int remaining;

        // check for header
        if (headerPresent) {
            // parse incoming data
            remaining = frameParser.parseWith(input,ts,isPacket);

            // get header data
            ts = frameParser.getTimestamp();
            // When a header is present, the end-of-packet flag comes from the header and overrides
            // the caller's value.
            isPacket = frameParser.isAccessUnitEnd();

            // check for stream segment number
            if (frameParser.hasClockReference()) {
                // A header that carries a clock reference resets the shared clock for this channel.
                clock.setSyncTime(channel,frameParser.getClockReference());
            }

            // read remaining bytes
            remaining = size-remaining;
        } else {
            remaining = size;
        }

        // done if nothing left
        if ((remaining<=0)&&(remaining==0)) {
            return;
        }

        // check for special-case optimization
        int size_remaining = remaining;
        int buffer_size = buffer.length;
        // In segmented mode a chunk at least as large as the whole ring could never fit, so it is
        // skipped unread.
        if (segmented&&(size_remaining>=buffer_size)) {
            // discard packet
            input.skipBytes(size_remaining);
            return;
        }

        // write into buffer
        while (size_remaining>0) {
            // read local variables
            int read_position = readIndex;
            int write_position = writeIndex;

            // compute space in buffer
            int buffer_space;
            if (write_position>read_position) {
                // When write is ahead of read, only the tail up to the buffer end is filled in
                // this pass; the next pass wraps around.
                buffer_space = buffer_size-write_position;
            } else {
                // leave one space open
                buffer_space = read_position-write_position;
            }

            // suspend if stream cancelled, else write data if any available
            if (buffer_space==0) {
                // sleep
                try { Thread.sleep(9L); } catch (InterruptedException e) {}

                // check for cancellation
                if (cancelled) {
                    // discard remaining bytes
                    input.skipBytes(size_remaining);
                    // Cancellation is checked only while the ring is full; the rest of the chunk
                    // is still consumed from the input so the stream stays aligned.
                    return;
                }

                // continue
                continue;
            }

            // get data
            if (buffer_space>=size_remaining) {
                buffer_space = size_remaining;
            }
            // readFully blocks until the whole amount is read and throws EOFException if the input
            // ends early.
            input.readFully(buffer,write_position,buffer_space);

            // adjust local variables
            size_remaining-=buffer_space;
            write_position+=buffer_space;
            if (!(write_position<buffer_size)) {
                write_position = 0;
            }

            // update writeIndex
            writeIndex = write_position;
        }

        // in "segmented" mode, wrap up segment
        if (segmented) {
            // update pending data size
            pendingSize+=remaining;

            // check for end of segment
            if (isPacket) {
                // A packet end with no data added throws and does not queue a zero-length segment.
                if (pendingSize==0) {
                    // segment without data
                    throw new IOException();
                }
                Segment seg = new Segment(pendingSize,ts);
                pendingSize = 0; // reset to 0
                segments.addElement(seg);
            }
        }
    }

    /**
     * write data from a byte array
     */
    public final void write(byte[] input,int source_position,int size,long ts,boolean isPacket) throws IOException {
        // Marks that the oversized-packet branch has already queued this packet's segment, so it
        // is not queued twice.
        boolean segmentCreated = false;

        // check for header
        if (headerPresent) {
            // parse incoming data
            int headerSize = frameParser.parseBytes(input,source_position,size,ts,isPacket);

            // adjust size and source position
            source_position += headerSize;;
            size -= headerSize;

            // get header data
            ts = frameParser.getTimestamp();
            isPacket = frameParser.isAccessUnitEnd();

            // check for stream segment number
            if (frameParser.hasClockReference()) {
                clock.setSyncTime(channel,frameParser.getClockReference());
            }
        }

        // check sequence number
        if (seqEnabled) {
            // if tracking sequence numbers
            if (frameParser.isAccessUnitStart()) {
                // set sequence number
                currentSeq = frameParser.getSequenceNumber();

                // check if last in sequence
                lastFlag = frameParser.isFlagO();
            }

            // if not looking for last sequence number then wait until next one changes
            if (seqTracking) {
                // Until the first packet flagged as last arrives, every chunk is dropped; stream
                // start is aligned on a sequence boundary.
                if (lastFlag==false) {
                    // discard
                    return;
                }
            } else {
                // After that, chunks that repeat the sequence number of the last stored packet are
                // dropped as duplicates.
                if (currentSeq==lastSeq) {
                    // discard
                    return;
                }
            }
        }

        // done if nothing left
        if ((size<=0)&&(size==0)) {
            return;
        }

        // check for special-case optimization
        int size_remaining = size;
        int buffer_size = buffer.length;
        // In segmented mode an oversized chunk is kept only if it is a whole packet and the ring
        // can be regrown first.
        if (segmented&&(size_remaining>=buffer_size)) {
            // only complete packets are kept
            if (!isPacket) {
                // discard packet
                return;
            }

            // if buffer holds no unread data, replace it by a larger one
            if (freeSpace()==0) {
                // the smaller the packet, the larger the multiple
                int newSize = size_remaining;
                if (newSize<10000) {
                    // For example a 5000-byte packet gets an 80000-byte ring; packets of 60000 or
                    // more get a ring of exactly their size.
                    newSize *= 16;
                } else if (newSize<30000) {
                    newSize *= 8;
                } else if (newSize<60000) {
                    newSize *= 4;
                }

                // reset buffer
                // Resets to the empty state under the lock read() samples the indices with, so the
                // reader sees the old or the new ring, never a mix of the two.
                synchronized (this) {
                    readIndex = 0;
                    writeIndex = 1;
                    buffer = new byte[newSize];
                }
                buffer_size = newSize;
            }

            // log packet
            Segment seg = new Segment(pendingSize+size_remaining,ts);
            // Queued before its bytes are copied, so the reader can start on this packet while it
            // is still being written; earlier chunks of the packet already wait in the ring.
            segments.addElement(seg);
            segmentCreated = true;
        }

        // write into buffer
        while (size_remaining>0) {
            // read local variables
            int read_position = readIndex;
            int write_position = writeIndex;

            // compute space in buffer
            int buffer_space;
            if (write_position>read_position) {
                buffer_space = buffer_size-write_position;
            } else {
                buffer_space = read_position-write_position;
            }

            // suspend if stream cancelled, else write data if any available
            if (buffer_space==0) {
                // sleep
                try { Thread.sleep(9L); } catch (InterruptedException e) {}

                // check for cancellation
                if (cancelled) {
                    // Unlike readFrom(), the rest of the data is simply dropped, and no segment is
                    // completed for it.
                    return;
                }

                // continue
                continue;
            }

            // get data
            if (buffer_space>=size_remaining) {
                buffer_space = size_remaining;
            }
            copyBytes(input,source_position,buffer,write_position,buffer_space);

            // adjust local variables
            source_position+=buffer_space;
            size_remaining-=buffer_space;
            write_position+=buffer_space;
            if (!(write_position<buffer_size)) {
                write_position = 0;
            }

            // update writeIndex
            writeIndex = write_position;
        }

        // in "segmented" mode, wrap up segment
        if (segmented) {
            // update pending data size
            pendingSize+=size;

            // check for end of segment
            if (isPacket) {
                if (pendingSize==0) {
                    // segment without data
                    throw new IOException();
                }
                // An oversized packet already has its segment; the other branch would queue it a
                // second time.
                if (segmentCreated==false) {
                    Segment seg = new Segment(pendingSize,ts);
                    segments.addElement(seg);
                }
                pendingSize = 0; // reset to 0

                // update sequence if tracking
                if (seqEnabled) {
                    // update with current sequence number
                    lastSeq = currentSeq;

                    // stop tracking if this was the last sequence
                    if (seqTracking) {
                        if (lastFlag) {
                            seqTracking = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * set clock time
     */
    public final void setClock(long timestamp) {
        clock.setSyncTime(channel,timestamp);
    }

    /**
     * read a single byte
     */
    public final int read() throws IOException {
        // Single-byte reads outside takePacket() leave segmented mode for good.
        if (!packetRead) {
            segmented = false;
        }
        // Reading through the scratch buffer keeps all the index handling in read(byte[],int,int).
        int val = read(singleByte,0,1);
        if (val==-1) {
            return -1;
        }
        return singleByte[0]&0xff;
    }

    /**
     * read a block of bytes
     */
    public final int read(byte[] input,int source_position,int size_remaining) throws IOException {
        // A zero-length request returns 0 and does not switch the mode, in line with InputStream.
        if (size_remaining<=0) {
            return 0;
        }
        if (!packetRead) {
            segmented = false;
        }
        int size = 0;
        // Blocks, polling every 9 ms, until the request is filled or the stream has ended or been
        // cancelled.
        while ((size_remaining>0)&&(!endReached)) {
            // read local variables
            int write_position;
            int read_position;

            // compute readable bytes up to the end of the buffer
            int buffer_space;
            // Sampled under the lock a regrowing write() holds, so both indices and the array
            // come from the same ring.
            synchronized (this) {
                write_position = writeIndex;
                read_position = readIndex;
                if (write_position>read_position) {
                    // Bytes readIndex+1 to writeIndex-1; for example read 0 and write 5 give 4.
                    buffer_space = write_position-read_position-1;
                } else if (read_position==(buffer.length-1)) {
                    // last read at end of buffer, continue from start
                    buffer_space = write_position;
                } else {
                    // Reads only up to the end of the array; the remaining part is read in the next
                    // pass, after the wrap.
                    buffer_space = buffer.length-read_position-1;
                }
            }

            // suspend if stream finished, else wait for more data
            if (buffer_space==0) {
                // check if stream ended
                if (finished) {
                    endReached = true;
                } else {
                    // sleep
                    try { Thread.sleep(9L); } catch (InterruptedException e) {}
                }

                // check if stream cancelled
                if (cancelled) {
                    endReached = true;
                    // After cancellation any bytes already copied are thrown away and -1 is
                    // returned.
                    size = 0;
                }

                // continue from top
                continue;
            }

            // get data
            read_position++;
            // readIndex holds the last byte read, so reading starts at the next slot and wraps to
            // 0.
            if (read_position>=buffer.length) {
                read_position = 0;
            }
            if (buffer_space>=size_remaining) {
                buffer_space = size_remaining;
            }
            copyBytes(buffer,read_position,input,source_position,buffer_space);

            // adjust local variables
            source_position+=buffer_space;
            size_remaining-=buffer_space;
            // Points back to the last copied byte, to match the readIndex rule.
            read_position+=(buffer_space-1);

            // update counters
            size += buffer_space;

            // update readIndex
            readIndex = read_position;
        }

        // check if end of stream reached
        if (size==0) {
            // -1 only when nothing was read; a short read returns what it got.
            return -1;
        }

        // return size read
        return size;
    }

    /**
     * read next pending packet
     */
    public final DataPacket takePacket() throws IOException {
        // Blocks until a segment is queued; returns null once the stream is done and the queue is
        // empty.
        Segment seg;

        // check if segmented mode
        if (segmented==false) {
            throw new IOException();
        }

        // create packet
        DataPacket dp = null;

        // wait for pending packet
        while (pendingSegments()==0) {
            // if not finished, wait
            try { Thread.sleep(29L); } catch (InterruptedException e) {}
        }

        // return pending segment, if any
        if (pendingSegments()>0) {
            // get next pending segment
            seg = (Segment)segments.elementAt(0);
            segments.removeElementAt(0);

            // create array for segment data
            byte[] data = new byte[seg.length];

            // read data
            packetRead = true;
            // The return value is not checked; if the stream ends or is cancelled, the rest of
            // data stays zero.
            this.read(data,0,seg.length);
            packetRead = false;

            // create new packet
            dp = new DataPacket(data,seg.length,seg.timestamp);
        }

        return dp;
    }

    /**
     * signal stream completion
     */
    public final void finish() {
        finished = true;
    }

    /**
     * skip n bytes
     */
    public final long skip(long bytes) throws IOException {
        // Skipping reads through the ring in 256-byte steps and, like other stream reads, ends
        // segmented mode.
        segmented = false;
        int bsize = singleByte.length;
        int total = 0;
        while (total<bytes) {
            // Each request is capped at the scratch buffer size, so the cast to int cannot
            // overflow.
            int val = read(singleByte,0,(int)((bytes-total)>bsize?bsize:(bytes-total)));
            if (val==-1) {
                break;
            }
            total += val;
        }
        return total;
    }

    /**
     * abort
     */
    public final void abort() {
        // Stops blocked writers and readers on their next empty or full check.
        cancelled = true;
    }

    // support classes ----------------------------------------------------------

    /**
     * packet segment
     */
    private static class Segment {
        public int length;
        public long timestamp;

        /**
         * initialize segment
         */
        public Segment(int len,long ts) {
            length = len;
            timestamp = ts;
        }
    }
}

// end of file
