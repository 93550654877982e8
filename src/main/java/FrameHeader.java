/**
 * Parses, re-encodes and sizes a bit-packed header held in a BitBuffer. read() fills the fields
 * from a start code onward, write() emits them in the same order, and byteSize() counts the bits
 * write() would produce. All three walk one shared layout whose optional parts hinge on shape,
 * layerVersion, choice and several presence flags, so a field added to one method must be added to
 * the other two at the same position. Fields whose bits are absent keep their defaults or the
 * values from an earlier read().
 */
public class FrameHeader
{
    /**
     * Start code minus 288, so 0..15 after read(); write() adds 288 back.
     */
    private int layerId;
    private boolean randomAccessible = false;
    private int objectType = 1;
    private boolean hasVersionAndPriority = false;
    /**
     * When hasVersionAndPriority is false the default 1 applies. Only 1 versus not-1 matters to
     * the layout: not-1 turns on shapeExtension, the 2-bit choice, sadctDisabled, quarterSample,
     * the hasExtra group and the shape-2 block fields.
     */
    private int layerVersion = 1;
    private int layerPriority;
    private int aspectRatio = 2;
    private int pixelAspectWidth;
    private int pixelAspectHeight;
    private boolean hasControlParameters = false;
    private int chromaFormat;
    private boolean lowDelay;
    private boolean hasVbvParameters;
    /**
     * The six VBV values are read and written raw at widths 15, 15, 15, 3, 11 and 15; nothing here
     * joins a first half with its latter half.
     */
    private int firstHalfBitRate;
    private int latterHalfBitRate;
    private int firstHalfVbvBufferSize;
    private int latterHalfVbvBufferSize;
    private int firstHalfVbvOccupancy;
    private int latterHalfVbvOccupancy;
    /**
     * A 2-bit code. 0 adds the layer width and height, 2 takes the short layout, and 3 adds
     * shapeExtension (when layerVersion is not 1), three extra flags and the group matrices.
     */
    private int shape = 0;
    private int shapeExtension;
    /**
     * Also sets the width of fixedTimeIncrement through bitLength(); the default 30000 gives 15
     * bits.
     */
    private int timeIncrementResolution = 30000;
    private boolean fixedRate = false;
    private int fixedTimeIncrement;
    /**
     * Both sizes are 13-bit fields, so they range over 0..8191, and they are present only for
     * shape 0.
     */
    private int layerWidth;
    private int layerHeight;
    private boolean interlaced = true;
    private boolean obmcDisabled = true;
    /**
     * Selects the rect and gain group. 1 has the four 13-bit rect values, the gains and gainFlag2;
     * 2 has only the gains and gainFlag; 0 and 3 have neither.
     */
    private int choice = 0;
    private int rectX0;
    private int rectY0;
    private int rectX1;
    private int rectY1;
    private int gainIndex;
    private int gainShift;
    private boolean gainFlag;
    private boolean gainFlag2;
    private boolean sadctDisabled = false;
    private boolean hasScale = false;
    private int scaleNum;
    private int scaleDen;
    private boolean extraFlagP;
    private boolean extraFlagQ;
    private boolean extraFlagR;
    private boolean hasMatrix = false;
    private boolean hasMatrixA = false;
    /**
     * Holds a reference to the shared static default until read() stores a fresh array from
     * readMatrix(). Writing entries into it while it still points at the default would change the
     * default for every instance.
     */
    private int[] matrixA = FrameHeader.DEFAULT_MATRIX_A;
    private boolean hasMatrixB = false;
    private int[] matrixB = FrameHeader.DEFAULT_MATRIX_B;
    /**
     * Number of per-group matrix pairs that the shape-3 loops in read(), write() and byteSize()
     * handle; all three loops use this same count.
     */
    private int groupCount = 0;
    private boolean groupFlagA = false;
    private int[] groupMatrixA = FrameHeader.DEFAULT_MATRIX_A;
    private boolean groupFlagB = false;
    private int[] groupMatrixB = FrameHeader.DEFAULT_MATRIX_B;
    private boolean quarterSample = false;
    /**
     * When false, the table section handled by readTables(), writeTables() and tablesBitSize()
     * follows.
     */
    private boolean useDefaultTable = true;
    private boolean resyncMarkerDisabled = true;
    private boolean hasExtraFlag = false;
    private boolean innerFlag;
    private boolean hasExtra;
    private int extraBits;
    private boolean extraFlag;
    private boolean extraFlag2;
    private boolean hasBlock = false;
    private boolean blockFlag;
    private int blockBits;
    private boolean blockFlag2;
    private int blockA;
    private int blockB;
    private int blockC;
    private int blockD;
    private boolean blockFlag3;
    private boolean blockFlag4;
    private boolean blockFlag5;
    private int blockE;
    private int blockF;
    private int blockG;
    private int blockH;
    /**
     * Sink for separator bits: read() stores each one here, and write() emits true in its place
     * instead of this value.
     */
    private boolean ignoredFlag;
    /**
     * A 2-bit mode. Only 0 and 1 carry table flags, and 1 adds the E pair; 2 and 3 stop after
     * these two bits.
     */
    private int subMode;
    private boolean useTableA;
    private boolean tableA1;
    private boolean tableA2;
    private boolean tableA3;
    private boolean tableA4;
    private boolean tableA5;
    private boolean tableA6;
    private boolean useTableB;
    private boolean tableB0;
    private boolean tableB1;
    private boolean tableB2;
    private boolean tableB3;
    private boolean useTableC;
    private boolean tableC0;
    private boolean tableC1;
    private boolean tableC2;
    private boolean tableC3;
    private boolean useTableD;
    private boolean tableD0;
    private boolean tableD1;
    private boolean tableD2;
    private boolean tableD3;
    private boolean tableD4;
    private boolean tableD5;
    private boolean useTableE;
    private boolean tableE0;
    private boolean tableE1;
    /**
     * Defaults used until a custom matrix is read, 64 entries each, assigned in the static block
     * at the end.
     */
    private static final int[] DEFAULT_MATRIX_A;
    private static final int[] DEFAULT_MATRIX_B;

    /**
     * Consumes 32 bits in every case. If they are not a start code, it returns at once and leaves
     * all fields as they were; otherwise the branches below must match write() bit for bit.
     */
    public final void read(final BitBuffer bits) {
        final int code = bits.readBits(32);
        // only start codes 288..303 carry a header
        if (code >= 288 && code <= 303) {
            this.layerId = code - 288;
            this.randomAccessible = bits.readBit();
            this.objectType = bits.readBits(8);
            // A stored object type of 0 is read as 1, so write() emits 1 rather than the 0 that was
            // read.
            if (this.objectType == 0) {
                this.objectType = 1;
            }
            this.hasVersionAndPriority = bits.readBit();
            if (this.hasVersionAndPriority) {
                // layerVersion keeps its default of 1 when it is not sent, and 1 selects the
                // shorter layouts below (1-bit choice, no sadctDisabled, no shapeExtension).
                this.layerVersion = bits.readBits(4);
                this.layerPriority = bits.readBits(3);
            }
            this.aspectRatio = bits.readBits(4);
            // Aspect ratio 15 is the escape that adds an explicit 8-bit pixel width and height.
            if (this.aspectRatio == 15) {
                this.pixelAspectWidth = bits.readBits(8);
                this.pixelAspectHeight = bits.readBits(8);
            }
            this.hasControlParameters = bits.readBit();
            if (this.hasControlParameters) {
                this.chromaFormat = bits.readBits(2);
                this.lowDelay = bits.readBit();
                this.hasVbvParameters = bits.readBit();
                // Each value is followed by a separator bit kept in ignoredFlag, except
                // latterHalfVbvBufferSize, whose 3 bits run straight into the 11-bit occupancy
                // half.
                if (this.hasVbvParameters) {
                    this.firstHalfBitRate = bits.readBits(15);
                    this.ignoredFlag = bits.readBit();
                    this.latterHalfBitRate = bits.readBits(15);
                    this.ignoredFlag = bits.readBit();
                    this.firstHalfVbvBufferSize = bits.readBits(15);
                    this.ignoredFlag = bits.readBit();
                    this.latterHalfVbvBufferSize = bits.readBits(3);
                    this.firstHalfVbvOccupancy = bits.readBits(11);
                    this.ignoredFlag = bits.readBit();
                    this.latterHalfVbvOccupancy = bits.readBits(15);
                    this.ignoredFlag = bits.readBit();
                }
            }
            this.shape = bits.readBits(2);
            // shapeExtension exists only for shape 3 with a non-default layerVersion; write() and
            // byteSize() test the same pair.
            if (this.shape == 3 && this.layerVersion != 1) {
                this.shapeExtension = bits.readBits(4);
            }
            this.ignoredFlag = bits.readBit();
            // The 16-bit resolution sits between two separator bits, and the second separator
            // comes right before fixedRate.
            this.timeIncrementResolution = bits.readBits(16);
            this.ignoredFlag = bits.readBit();
            this.fixedRate = bits.readBit();
            if (this.fixedRate) {
                // The increment width depends on timeIncrementResolution, so that must already be
                // read: the bits for its value - 1, at least one (30000 gives 15, 1024 gives 10).
                this.fixedTimeIncrement = bits.readBits(this.bitLength(this.timeIncrementResolution));
            }
            // Shape 2 takes the short layout in the else branch; shapes 0, 1 and 3 share this long
            // layout.
            if (this.shape != 2) {
                // Only shape 0 carries explicit layer sizes, each 13 bits and framed by
                // separators.
                if (this.shape == 0) {
                    this.ignoredFlag = bits.readBit();
                    this.layerWidth = bits.readBits(13);
                    this.ignoredFlag = bits.readBit();
                    this.layerHeight = bits.readBits(13);
                    this.ignoredFlag = bits.readBit();
                }
                this.interlaced = bits.readBit();
                this.obmcDisabled = bits.readBit();
                if (this.layerVersion == 1) {
                    // choice is one bit at layerVersion 1, so it can only be 0 or 1; otherwise
                    // it is two bits and 3 adds no fields.
                    this.choice = bits.readBits(1);
                }
                else {
                    this.choice = bits.readBits(2);
                }
                // Example: choice 1 reads 4×(13+1) = 56 rect bits plus 6+2+1+1 = 10 gain bits, 66
                // in all; choice 2 skips the rect and gainFlag2 and reads 9.
                if (this.choice == 1 || this.choice == 2) {
                    if (this.choice != 2) {
                        this.rectX0 = bits.readBits(13);
                        this.ignoredFlag = bits.readBit();
                        this.rectY0 = bits.readBits(13);
                        this.ignoredFlag = bits.readBit();
                        this.rectX1 = bits.readBits(13);
                        this.ignoredFlag = bits.readBit();
                        this.rectY1 = bits.readBits(13);
                        this.ignoredFlag = bits.readBit();
                    }
                    this.gainIndex = bits.readBits(6);
                    this.gainShift = bits.readBits(2);
                    this.gainFlag = bits.readBit();
                    if (this.choice != 2) {
                        this.gainFlag2 = bits.readBit();
                    }
                }
                // Because shape 2 never reaches this branch, the bit is present only for shape 1
                // or 3 with a layerVersion other than 1.
                if (this.shape != 0 && this.layerVersion != 1) {
                    this.sadctDisabled = bits.readBit();
                }
                this.hasScale = bits.readBit();
                if (this.hasScale) {
                    this.scaleNum = bits.readBits(4);
                    this.scaleDen = bits.readBits(4);
                }
                if (this.shape == 3) {
                    this.extraFlagP = bits.readBit();
                    this.extraFlagQ = bits.readBit();
                    this.extraFlagR = bits.readBit();
                }
                this.hasMatrix = bits.readBit();
                // Each matrix is a flag followed, when set, by readMatrix(). A matrix that is
                // absent keeps its current array, which starts as the shared default.
                if (this.hasMatrix) {
                    this.hasMatrixA = bits.readBit();
                    if (this.hasMatrixA) {
                        this.matrixA = this.readMatrix(bits);
                    }
                    this.hasMatrixB = bits.readBit();
                    if (this.hasMatrixB) {
                        this.matrixB = this.readMatrix(bits);
                    }
                    if (this.shape == 3) {
                        // Every group reuses the same four fields, so after the loop only the last
                        // group's flags and matrices remain.
                        for (int k = 0; k < this.groupCount; ++k) {
                            this.groupFlagA = bits.readBit();
                            if (this.groupFlagA) {
                                this.groupMatrixA = this.readMatrix(bits);
                            }
                            this.groupFlagB = bits.readBit();
                            if (this.groupFlagB) {
                                this.groupMatrixB = this.readMatrix(bits);
                            }
                        }
                    }
                }
                if (this.layerVersion != 1) {
                    this.quarterSample = bits.readBit();
                }
                this.useDefaultTable = bits.readBit();
                if (!this.useDefaultTable) {
                    // readTables() runs only when useDefaultTable is false, and byteSize() adds
                    // tablesBitSize() under the same condition.
                    this.readTables(bits);
                }
                this.resyncMarkerDisabled = bits.readBit();
                this.hasExtraFlag = bits.readBit();
                if (this.hasExtraFlag) {
                    this.innerFlag = bits.readBit();
                }
                if (this.layerVersion != 1) {
                    this.hasExtra = bits.readBit();
                    if (this.hasExtra) {
                        this.extraBits = bits.readBits(2);
                        this.extraFlag = bits.readBit();
                    }
                    this.extraFlag2 = bits.readBit();
                }
                // Layout: blockFlag, 4-bit blockBits, blockFlag2, four 5-bit values, blockFlag3,
                // then the optional shape-1 extension.
                this.hasBlock = bits.readBit();
                if (this.hasBlock) {
                    this.blockFlag = bits.readBit();
                    this.blockBits = bits.readBits(4);
                    this.blockFlag2 = bits.readBit();
                    this.blockA = bits.readBits(5);
                    this.blockB = bits.readBits(5);
                    this.blockC = bits.readBits(5);
                    this.blockD = bits.readBits(5);
                    this.blockFlag3 = bits.readBit();
                    // The second block set is present only for shape 1 when blockFlag is clear.
                    if (this.shape == 1 && !this.blockFlag) {
                        this.blockFlag4 = bits.readBit();
                        this.blockFlag5 = bits.readBit();
                        this.blockE = bits.readBits(5);
                        this.blockF = bits.readBits(5);
                        this.blockG = bits.readBits(5);
                        this.blockH = bits.readBits(5);
                    }
                }
            }
            else {
                // Shape 2 has blockE..blockH straight after the block flag, without the leading
                // block fields.
                if (this.layerVersion != 1) {
                    this.hasBlock = bits.readBit();
                    if (this.hasBlock) {
                        this.blockE = bits.readBits(5);
                        this.blockF = bits.readBits(5);
                        this.blockG = bits.readBits(5);
                        this.blockH = bits.readBits(5);
                    }
                }
                // Shape 2 ends here. Interlacing, choice, matrices, tables and hasExtraFlag are
                // not read and keep their earlier values.
                this.resyncMarkerDisabled = bits.readBit();
            }
        }
    }

    /**
     * Reads a custom matrix into a new array: up to 64 values, ended early by a 0, after which the
     * last value repeats.
     */
    private final int[] readMatrix(final BitBuffer bits) {
        final int[] matrix = new int[64];
        int i = 0;
        // The 8-bit read comes before the 0 test, so a terminating 0 is consumed but not stored;
        // at 64 values the loop stops without reading a terminator. Example: 8, 16, 0 gives
        // matrix[0] = 8 and matrix[1..63] = 16.
        for (int value; i < 64 && (value = bits.readBits(8)) != 0; ++i) {
            matrix[i] = value;
        }
        for (; i < 64; ++i) {
            matrix[i] = matrix[i - 1];
        }
        return matrix;
    }

    /**
     * The order must match writeTables() and tablesBitSize(). Two separator bits sit after the B
     * group and after the D group, and each use flag, when clear, is followed by its explicit
     * flags: 6 for A, 4 for B and C, 6 for D and 2 for E.
     */
    private final void readTables(final BitBuffer bits) {
        this.subMode = bits.readBits(2);
        // Modes 2 and 3 read nothing more and leave every table field unchanged.
        if (this.subMode == 0 || this.subMode == 1) {
            this.useTableA = bits.readBit();
            if (!this.useTableA) {
                this.tableA1 = bits.readBit();
                this.tableA2 = bits.readBit();
                this.tableA3 = bits.readBit();
                this.tableA4 = bits.readBit();
                this.tableA5 = bits.readBit();
                this.tableA6 = bits.readBit();
            }
            this.useTableB = bits.readBit();
            if (!this.useTableB) {
                this.tableB0 = bits.readBit();
                this.tableB1 = bits.readBit();
                this.tableB2 = bits.readBit();
                this.tableB3 = bits.readBit();
            }
            this.ignoredFlag = bits.readBit();
            this.useTableC = bits.readBit();
            if (!this.useTableC) {
                this.tableC0 = bits.readBit();
                this.tableC1 = bits.readBit();
                this.tableC2 = bits.readBit();
                this.tableC3 = bits.readBit();
            }
            this.useTableD = bits.readBit();
            if (!this.useTableD) {
                this.tableD0 = bits.readBit();
                this.tableD1 = bits.readBit();
                this.tableD2 = bits.readBit();
                this.tableD3 = bits.readBit();
                this.tableD4 = bits.readBit();
                this.tableD5 = bits.readBit();
            }
            this.ignoredFlag = bits.readBit();
            if (this.subMode == 1) {
                this.useTableE = bits.readBit();
                if (!this.useTableE) {
                    this.tableE0 = bits.readBit();
                    this.tableE1 = bits.readBit();
                }
            }
        }
    }

    /**
     * Emits the fields in read()'s order from their current values, writing every separator as
     * true. Each value goes to writeBits at the width shown, so it must already fit, for example
     * layerWidth in 13 bits.
     */
    public final void write(final BitBuffer bits) {
        // Writes the start code in 32 bits, which assumes layerId is 0..15 so read() accepts it
        // again.
        bits.writeInt(288 + this.layerId);
        bits.writeBit(this.randomAccessible);
        bits.writeBits(this.objectType, 8);
        bits.writeBit(this.hasVersionAndPriority);
        if (this.hasVersionAndPriority) {
            bits.writeBits(this.layerVersion, 4);
            bits.writeBits(this.layerPriority, 3);
        }
        bits.writeBits(this.aspectRatio, 4);
        if (this.aspectRatio == 15) {
            bits.writeBits(this.pixelAspectWidth, 8);
            bits.writeBits(this.pixelAspectHeight, 8);
        }
        bits.writeBit(this.hasControlParameters);
        if (this.hasControlParameters) {
            bits.writeBits(this.chromaFormat, 2);
            bits.writeBit(this.lowDelay);
            bits.writeBit(this.hasVbvParameters);
            if (this.hasVbvParameters) {
                bits.writeBits(this.firstHalfBitRate, 15);
                // Separators are written as 1 at the same places where read() skips them.
                bits.writeBit(true);
                bits.writeBits(this.latterHalfBitRate, 15);
                bits.writeBit(true);
                bits.writeBits(this.firstHalfVbvBufferSize, 15);
                bits.writeBit(true);
                bits.writeBits(this.latterHalfVbvBufferSize, 3);
                bits.writeBits(this.firstHalfVbvOccupancy, 11);
                bits.writeBit(true);
                bits.writeBits(this.latterHalfVbvOccupancy, 15);
                bits.writeBit(true);
            }
        }
        bits.writeBits(this.shape, 2);
        if (this.shape == 3 && this.layerVersion != 1) {
            bits.writeBits(this.shapeExtension, 4);
        }
        bits.writeBit(true);
        bits.writeBits(this.timeIncrementResolution, 16);
        // The increment width is recomputed from timeIncrementResolution, so changing that
        // after reading changes how many increment bits are written.
        bits.writeBit(true);
        bits.writeBit(this.fixedRate);
        if (this.fixedRate) {
            final int incrementBits = this.bitLength(this.timeIncrementResolution);
            bits.writeBits(this.fixedTimeIncrement, incrementBits);
        }
        if (this.shape != 2) {
            if (this.shape == 0) {
                bits.writeBit(true);
                bits.writeBits(this.layerWidth, 13);
                bits.writeBit(true);
                bits.writeBits(this.layerHeight, 13);
                bits.writeBit(true);
            }
            bits.writeBit(this.interlaced);
            bits.writeBit(this.obmcDisabled);
            if (this.layerVersion == 1) {
                // At layerVersion 1 choice gets a single bit, so it must be 0 or 1 here, which is
                // all read() can produce at that version.
                bits.writeBits(this.choice, 1);
            }
            else {
                bits.writeBits(this.choice, 2);
            }
            if (this.choice == 1 || this.choice == 2) {
                if (this.choice != 2) {
                    bits.writeBits(this.rectX0, 13);
                    bits.writeBit(true);
                    bits.writeBits(this.rectY0, 13);
                    bits.writeBit(true);
                    bits.writeBits(this.rectX1, 13);
                    bits.writeBit(true);
                    bits.writeBits(this.rectY1, 13);
                    bits.writeBit(true);
                }
                bits.writeBits(this.gainIndex, 6);
                bits.writeBits(this.gainShift, 2);
                bits.writeBit(this.gainFlag);
                if (this.choice != 2) {
                    bits.writeBit(this.gainFlag2);
                }
            }
            if (this.shape != 0 && this.layerVersion != 1) {
                bits.writeBit(this.sadctDisabled);
            }
            bits.writeBit(this.hasScale);
            if (this.hasScale) {
                bits.writeBits(this.scaleNum, 4);
                bits.writeBits(this.scaleDen, 4);
            }
            if (this.shape == 3) {
                bits.writeBit(this.extraFlagP);
                bits.writeBit(this.extraFlagQ);
                bits.writeBit(this.extraFlagR);
            }
            bits.writeBit(this.hasMatrix);
            if (this.hasMatrix) {
                bits.writeBit(this.hasMatrixA);
                if (this.hasMatrixA) {
                    // Each matrix is written as all 64 entries with no terminating 0. read()
                    // accepts this because its loop stops at 64, so a matrix that was read short
                    // is written longer than it was read.
                    for (int i = 0; i < 64; ++i) {
                        bits.writeBits(this.matrixA[i], 8);
                    }
                }
                bits.writeBit(this.hasMatrixB);
                if (this.hasMatrixB) {
                    for (int j = 0; j < 64; ++j) {
                        bits.writeBits(this.matrixB[j], 8);
                    }
                }
                if (this.shape == 3) {
                    for (int k = 0; k < this.groupCount; ++k) {
                        bits.writeBit(this.groupFlagA);
                        if (this.groupFlagA) {
                            for (int l = 0; l < 64; ++l) {
                                bits.writeBits(this.groupMatrixA[l], 8);
                            }
                        }
                        bits.writeBit(this.groupFlagB);
                        if (this.groupFlagB) {
                            for (int m = 0; m < 64; ++m) {
                                bits.writeBits(this.groupMatrixB[m], 8);
                            }
                        }
                    }
                }
            }
            if (this.layerVersion != 1) {
                bits.writeBit(this.quarterSample);
            }
            bits.writeBit(this.useDefaultTable);
            if (!this.useDefaultTable) {
                // writeTables() follows readTables() field for field and writes true for its two
                // separators.
                this.writeTables(bits);
            }
            bits.writeBit(this.resyncMarkerDisabled);
            bits.writeBit(this.hasExtraFlag);
            if (this.hasExtraFlag) {
                bits.writeBit(this.innerFlag);
            }
            if (this.layerVersion != 1) {
                bits.writeBit(this.hasExtra);
                if (this.hasExtra) {
                    bits.writeBits(this.extraBits, 2);
                    bits.writeBit(this.extraFlag);
                }
                bits.writeBit(this.extraFlag2);
            }
            bits.writeBit(this.hasBlock);
            if (this.hasBlock) {
                bits.writeBit(this.blockFlag);
                bits.writeBits(this.blockBits, 4);
                bits.writeBit(this.blockFlag2);
                bits.writeBits(this.blockA, 5);
                bits.writeBits(this.blockB, 5);
                bits.writeBits(this.blockC, 5);
                bits.writeBits(this.blockD, 5);
                bits.writeBit(this.blockFlag3);
                if (this.shape == 1 && !this.blockFlag) {
                    bits.writeBit(this.blockFlag4);
                    bits.writeBit(this.blockFlag5);
                    bits.writeBits(this.blockE, 5);
                    bits.writeBits(this.blockF, 5);
                    bits.writeBits(this.blockG, 5);
                    bits.writeBits(this.blockH, 5);
                }
            }
        }
        else {
            // Shape 2 writes only the optional block values and resyncMarkerDisabled, mirroring
            // the short branch of read().
            if (this.layerVersion != 1) {
                bits.writeBit(this.hasBlock);
                if (this.hasBlock) {
                    bits.writeBits(this.blockE, 5);
                    bits.writeBits(this.blockF, 5);
                    bits.writeBits(this.blockG, 5);
                    bits.writeBits(this.blockH, 5);
                }
            }
            bits.writeBit(this.resyncMarkerDisabled);
        }
    }

    /**
     * Modes 2 and 3 write only the 2-bit mode, matching tablesBitSize(), which then returns 2.
     */
    private final void writeTables(final BitBuffer bits) {
        bits.writeBits(this.subMode, 2);
        if (this.subMode == 0 || this.subMode == 1) {
            bits.writeBit(this.useTableA);
            if (!this.useTableA) {
                bits.writeBit(this.tableA1);
                bits.writeBit(this.tableA2);
                bits.writeBit(this.tableA3);
                bits.writeBit(this.tableA4);
                bits.writeBit(this.tableA5);
                bits.writeBit(this.tableA6);
            }
            bits.writeBit(this.useTableB);
            if (!this.useTableB) {
                bits.writeBit(this.tableB0);
                bits.writeBit(this.tableB1);
                bits.writeBit(this.tableB2);
                bits.writeBit(this.tableB3);
            }
            bits.writeBit(true);
            bits.writeBit(this.useTableC);
            if (!this.useTableC) {
                bits.writeBit(this.tableC0);
                bits.writeBit(this.tableC1);
                bits.writeBit(this.tableC2);
                bits.writeBit(this.tableC3);
            }
            bits.writeBit(this.useTableD);
            if (!this.useTableD) {
                bits.writeBit(this.tableD0);
                bits.writeBit(this.tableD1);
                bits.writeBit(this.tableD2);
                bits.writeBit(this.tableD3);
                bits.writeBit(this.tableD4);
                bits.writeBit(this.tableD5);
            }
            bits.writeBit(true);
            if (this.subMode == 1) {
                bits.writeBit(this.useTableE);
                if (!this.useTableE) {
                    bits.writeBit(this.tableE0);
                    bits.writeBit(this.tableE1);
                }
            }
        }
    }

    // size of the written header in bytes, rounded up from bits
    public final int byteSize() {
        // Counts bits along the same branches that write() takes, so it must change whenever
        // write() does. The total is rounded up to whole bytes, so 100 bits give (100+7)/8 = 13.
        int count = 0;
        // 32-bit start code, 1 flag, 8-bit object type and 1 version flag: 42.
        count += 42;
        if (this.hasVersionAndPriority) {
            count += 7;
        }
        count += 4;
        if (this.aspectRatio == 15) {
            count += 16;
        }
        count += 1;
        if (this.hasControlParameters) {
            // chromaFormat's 2 bits plus lowDelay and hasVbvParameters make 4.
            count += 4;
            if (this.hasVbvParameters) {
                // Four 15-bit values, 3-bit size, 11-bit occupancy, five separator bits: 60+3+11+5
                // = 79.
                count += 79;
            }
        }
        count += 2;
        if (this.shape == 3 && this.layerVersion != 1) {
            count += 4;
        }
        // Separator, 16-bit time increment resolution, separator and fixed rate flag: 19.
        count += 19;
        if (this.fixedRate) {
            count += this.bitLength(this.timeIncrementResolution);
        }
        if (this.shape != 2) {
            if (this.shape == 0) {
                // Two 13-bit layer sizes and three separators: 29.
                count += 29;
            }
            // interlaced and obmcDisabled take 2 bits; choice follows at 1 bit for layerVersion 1,
            // otherwise 2.
            count += 2;
            if (this.layerVersion == 1) {
                count += 1;
            }
            else {
                count += 2;
            }
            if (this.choice == 1 || this.choice == 2) {
                if (this.choice != 2) {
                    // Four 13-bit rect values with their separators take 4×14 = 56; the gain
                    // fields add 6+2+1 = 9, and gainFlag2 adds one more.
                    count += 56;
                }
                count += 9;
                if (this.choice != 2) {
                    count += 1;
                }
            }
            if (this.shape != 0 && this.layerVersion != 1) {
                count += 1;
            }
            count += 1;
            if (this.hasScale) {
                count += 4;
                count += 4;
            }
            if (this.shape == 3) {
                count += 3;
            }
            count += 1;
            if (this.hasMatrix) {
                count += 1;
                if (this.hasMatrixA) {
                    // A full 64×8 bits per matrix, because write() always emits all 64 entries.
                    count += 64 * 8;
                }
                count += 1;
                if (this.hasMatrixB) {
                    count += 64 * 8;
                }
                if (this.shape == 3) {
                    for (int i = 0; i < this.groupCount; ++i) {
                        count += 1;
                        if (this.groupFlagA) {
                            count += 64 * 8;
                        }
                        count += 1;
                        if (this.groupFlagB) {
                            count += 64 * 8;
                        }
                    }
                }
            }
            if (this.layerVersion != 1) {
                count += 1;
            }
            count += 1;
            if (!this.useDefaultTable) {
                count += this.tablesBitSize();
            }
            // resyncMarkerDisabled and hasExtraFlag.
            count += 2;
            if (this.hasExtraFlag) {
                count += 1;
            }
            if (this.layerVersion != 1) {
                count += 1;
                if (this.hasExtra) {
                    count += 3;
                }
                count += 1;
            }
            count += 1;
            if (this.hasBlock) {
                // 1+4+1+4×5+1 = 27; the shape-1 extension is 2 flags plus 4×5 bits = 22.
                count += 27;
                if (this.shape == 1 && !this.blockFlag) {
                    count += 22;
                }
            }
        }
        else {
            if (this.layerVersion != 1) {
                count += 1;
                if (this.hasBlock) {
                    // Shape 2's block is only blockE..blockH, 4×5 = 20 bits.
                    count += 20;
                }
            }
            count += 1;
        }
        // Example: a shape-2 header at layerVersion 1 with no optional flags counts 42+4+1+2+19+1
        // = 69 bits, which gives (69+7)/8 = 9 bytes.
        return (count + 7) / 8;
    }

    /**
     * Mirrors writeTables(). Starting from 2 mode bits, modes 0 and 1 add each use flag and the
     * two separators (folded into the += 2 with useTableC and the ++ after D), plus the explicit
     * flags wherever a use flag is clear. For example, mode 0 with every use flag set gives
     * 2+1+1+2+1+1 = 8.
     */
    private final int tablesBitSize() {
        int count = 2;
        if (this.subMode == 0 || this.subMode == 1) {
            ++count;
            if (!this.useTableA) {
                count += 6;
            }
            ++count;
            if (!this.useTableB) {
                count += 4;
            }
            count += 2;
            if (!this.useTableC) {
                count += 4;
            }
            ++count;
            if (!this.useTableD) {
                count += 6;
            }
            ++count;
            if (this.subMode == 1) {
                ++count;
                if (!this.useTableE) {
                    count += 2;
                }
            }
        }
        return count;
    }

    // bits of a time increment below the given resolution: those needed for value - 1, at least one
    private final int bitLength(final int value) {
        int length;
        // 0, 1 and 2 give 1, 1024 gives 10, 1025 gives 11. A value above 2^30 makes 1<<length wrap
        // negative, and the loop does not end.
        for (length = 1; (1 << length) < value; ++length) {}
        return length;
    }

    static {
        // Assigned in the static block, which runs before any instance exists, so every instance's
        // matrix fields pick up these arrays.
        DEFAULT_MATRIX_A = new int[] { 8, 17, 18, 19, 21, 23, 25, 27, 17, 18, 19, 21, 23, 25, 27, 28, 20, 21, 22, 23, 24, 26, 28, 30, 21, 22, 23, 24, 26, 28, 30, 32, 22, 23, 24, 26, 28, 30, 32, 35, 23, 24, 26, 28, 30, 32, 35, 38, 25, 26, 28, 30, 32, 35, 38, 41, 27, 28, 30, 32, 35, 38, 41, 45 };
        DEFAULT_MATRIX_B = new int[] { 16, 17, 18, 19, 20, 21, 22, 23, 17, 18, 19, 20, 21, 22, 23, 24, 18, 19, 20, 21, 22, 23, 24, 25, 19, 20, 21, 22, 23, 24, 26, 27, 20, 21, 22, 23, 25, 26, 27, 28, 21, 22, 23, 24, 26, 27, 28, 30, 22, 23, 24, 26, 27, 28, 30, 31, 23, 24, 25, 27, 28, 30, 31, 33 };
    }
}
