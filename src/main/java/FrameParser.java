import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the per-frame bit header described by a ConfigBox and keeps sequence and timestamp state
 * across frames.
 */
public class FrameParser
{
    private ConfigBox config;

    // masks
    private int maskR;
    /**
     * Both masks are computed but not read by this class.
     */
    private int maskQ;

    // fields
    private long timestamp;
    /**
     * End-of-packet flag: taken from the caller, then replaced by header bits when the
     * configuration carries them.
     */
    private boolean flagOut;

    // flags
    private boolean accessUnitStart = false;
    private boolean accessUnitEnd = false;
    private boolean extraFlag = false;
    private boolean idle = false;
    private boolean hasPadding = false;

    // other
    private int paddingBits = 0;
    private int headerBits = 0;
    private boolean hasX = false;
    private int valueN = 0;
    private boolean randomAccessPoint = false;
    private int sequenceNumber = 0;
    private boolean hasQ = false;
    private boolean hasR = false;
    private boolean hasS = false;
    private long lastQValue = 0;
    private long lastRValue = 0;
    private int valueV = 0;
    private int valueW = 0;
    private int valueX = 0;

    // constants for wrap-around computation
    private long scale;

    // state variables for wrap-around computation
    private boolean firstQ = true;
    private boolean firstR = true;
    /**
     * These counters count wrap-arounds and extend the short header counters into increasing
     * values.
     */
    private long wrapCountQ;
    private long wrapCountR;

    // constants
    private long unit;

    // state variables for wrap-around computation
    private boolean firstSeq = true;
    private long wrapCount;

    /**
     * constructor
     */
    public FrameParser(ConfigBox c) {
        config = c;

        // set masks
        maskR = (1<<config.packetSeqNumLength)-1;
        // A field width of 31 or more overflows int shifts; widths are expected to stay below
        // that.
        maskQ = (1<<config.auSeqNumLength)-1;

        // set scale for flag-computed timestamps
        scale = 1L<<config.lengthBits;

        // set unit values
        unit = 1 << config.auSeqNumLength;
    }

    private final int parseFrom(InputStream source) throws IOException {
        // create bit reader
        BitReader br = new BitReader(source);

        // parse bits from stream
        return parseBits(br);
    }

    /**
     * parse next header from frame
     * @param source Input stream to parse
     * @param time Time from transport headers
     * @param isLast Last packet from transport headers
     * @return int Number of bytes read
     */
    public final int parseWith(InputStream source,long time,boolean isLast) throws IOException {
        // if non-zero time, save it
        if (time!=0) {
            // A zero time from the transport keeps the last known timestamp.
            timestamp = time;
        }

        // copy isLast into flagOut
        flagOut = isLast;

        // parse header
        return parseFrom(source);
    }

    /**
     * parse next header
     */
    public final int parseBits(BitReader br) throws IOException {
        // read fixed flags
        if (config.useAccessUnitStart) {
            if (config.useAccessUnitEnd) {
                accessUnitStart = br.readBoolean();
                accessUnitEnd = br.readBoolean();
                // With useAccessUnitStart and useAccessUnitEnd both set, both flags come from
                // the frame; accessUnitEnd is the end-of-packet flag.
                flagOut = accessUnitEnd;
            } else {
                // copy value
                accessUnitEnd = accessUnitStart;

                // read accessUnitStart
                accessUnitStart = br.readBoolean();
                flagOut = accessUnitEnd;
            }
        } else if (config.useAccessUnitEnd) {
            // copy value
            accessUnitStart = accessUnitEnd;

            // read accessUnitEnd
            accessUnitEnd = br.readBoolean();
            flagOut = accessUnitEnd;
        } else {
            // fixed value of true
            accessUnitStart = true;
            accessUnitEnd = true;
            flagOut = true;
        }
        if (config.ocrLength>0) {
            extraFlag = br.readBoolean();
        }
        if (config.useIdle) {
            idle = br.readBoolean();
        }
        if (config.usePadding) {
            hasPadding = br.readBoolean();
        }

        // if padding is present, read its bit count
        if (hasPadding) {
            // The padding bits stay from the last frame with the padding flag; a value of 0 skips the
            // other fields.
            paddingBits = br.readInt(3);
        }

        // read other fields
        if (!(idle||(hasPadding&&(paddingBits==0)))) {
            // read header field (optional)
            if (config.packetSeqNumLength>0) {
                headerBits = br.readInt(config.packetSeqNumLength);
            }

            // read value X (optional)
            if (config.degradationPriorityLength>0) {
                hasX = br.readBoolean();
            }
            // hasX keeps its old value when degradationPriorityLength is 0, so valueX is only
            // read when the flag was set on an earlier frame.
            if (hasX) {
                valueX = br.readInt(config.degradationPriorityLength);
            }

            // read value N (optional)
            if (extraFlag) {
                valueN = br.readInt(config.ocrLength);
            }

            // read frame types
            if (accessUnitStart) {
                // read random access point flag (optional)
                if (config.useRandomAccessPoint) {
                    randomAccessPoint = br.readBoolean();
                }

                // read sequence number (optional)
                if (config.auSeqNumLength>0) {
                    // read sequence number
                    int seq = br.readInt(config.auSeqNumLength);

                    // check for wrap-around and adjust if any
                    if (firstSeq) {
                        firstSeq = false;
                    } else if (seq<=sequenceNumber) {
                        wrapCount++;
                    }

                    // save sequence number
                    sequenceNumber = seq;
                }

                // read global flags
                if (config.fixedSize) {
                    hasQ = br.readBoolean();
                    hasR = br.readBoolean();
                } else {
                    // Without fixed-size fields, the timestamp in milliseconds is derived from the
                    // extended sequence number.
                    timestamp =
                        (long)(1000.0*(((float)config.startCompositionTimeStamp/config.timeScale)+
                        (((float)((wrapCount*unit)+sequenceNumber)*config.compositionUnitDuration)/config.durationTimeScale)));
                }
                if (config.instantBitrateLength>0) {
                    hasS = br.readBoolean();
                }

                // read Q value
                if (hasQ) {
                    long val = br.readLong(config.lengthBits);

                    // check for wrap-around and adjust if any
                    if (firstQ) {
                        firstQ = false;
                    } else if (val<=lastQValue) {
                        wrapCountQ++;
                    }

                    // save value
                    lastQValue = val;
                }
                if (hasR) {
                    // read time stamp
                    long val = br.readLong(config.lengthBits);

                    // check for wrap-around and adjust if any
                    if (firstR) {
                        firstR = false;
                    } else if (val<=lastRValue) {
                        wrapCountR++;
                    }

                    // save value
                    lastRValue = val;

                    // update time stamp
                    timestamp =
                        1000*lastRValue/config.timeScale +
                        1000*wrapCountR*scale/config.timeScale;
                }
                if (config.auLength>0) {
                    valueV = br.readInt(config.auLength);
                }
                if (hasS) {
                    valueW = br.readInt(config.instantBitrateLength);
                }
            }
        }

        // finish reading and get count read
        br.reset();
        int bits = br.getBitsRead();

        // return count read
        return bits;
    }

    /**
     * parse remaining header bytes
     */
    public final int parseBytes(byte[] input,int source_position,int remaining_size,long time,boolean isLast) throws IOException {
        // create byte input stream
        ByteArrayInputStream bais = new ByteArrayInputStream(input,source_position,remaining_size);

        // parse
        return parseWith(bais,time,isLast);
    }

    /**
     * return access unit sequence number
     */
    public final int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * return timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * return size of header in bytes
     */
    public final int getSize() {
        // Counts the maximum header size implied by the configuration; it must match the fields
        // parseBits() reads.
        int bits = 0;
        int codeBits = 0;
        boolean fixedQ;
        boolean fixedR;
        boolean hasExtraFlag;

        // determine contents
        if (config.useAccessUnitStart) {
            bits++;
        }
        if (config.useAccessUnitEnd) {
            bits++;
        }
        if (config.ocrLength>0) {
            bits++;
        }
        if (config.useIdle) {
            bits++;
        }
        if (config.usePadding) {
            bits++;
        }
        // The 3-bit code length is always counted as present, so codeBits is never 0 and the first
        // condition alone decides.
        if (config.usePadding) {
            bits += 3;
            codeBits = 3;
        }
        if (!(config.useIdle||(config.usePadding&&(codeBits==0)))) {
            if (config.packetSeqNumLength>0) {
                bits += config.packetSeqNumLength;
            }
            if (config.degradationPriorityLength>0) {
                // One presence bit plus the value itself, assuming the value is present.
                bits += 1 + config.degradationPriorityLength;
            }
            if (config.ocrLength>0) {
                bits += config.ocrLength;
            }
            if (config.useAccessUnitStart) {
                if (config.useRandomAccessPoint) {
                    bits++;
                }
                if (config.auSeqNumLength>0) {
                    bits += config.auSeqNumLength;
                }
                fixedQ = config.fixedSize;
                fixedR = config.fixedSize;
                if (fixedQ) {
                    bits++;
                }
                if (fixedR) {
                    bits++;
                }

                hasExtraFlag = (config.instantBitrateLength>0);
                if (hasExtraFlag) {
                    bits++;
                }

                if (fixedQ) {
                    bits += config.lengthBits;
                }
                if (fixedR) {
                    bits += config.lengthBits;
                }

                if (config.auLength>0) {
                    bits += config.auLength;
                }
                if (hasExtraFlag) {
                    bits += config.instantBitrateLength;
                }
            }
        }

        // return in bytes, rounding up
        return (bits+7)/8;
    }

    /**
     * return clock reference
     */
    public final int getClockReference() {
        return valueN;
    }

    /**
     * return clock reference flag
     */
    public final boolean hasClockReference() {
        return extraFlag;
    }

    /**
     * return access unit start flag
     */
    public final boolean isAccessUnitStart() {
        return accessUnitStart;
    }

    /**
     * return access unit end flag
     */
    public final boolean isAccessUnitEnd() {
        return flagOut;
    }

    /**
     * return flag O
     */
    public final boolean isFlagO() {
        return this.randomAccessPoint;
    }
}

// end of file
