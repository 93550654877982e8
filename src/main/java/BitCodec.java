/**
 * Reads and writes mask and index codes through {@link ClassInit} tables.
 *
 * @see BitBuffer
 */
public class BitCodec implements CodecMarker {

    /**
     * Reads level by level until one yields a non-zero value and
     * returns the position that value selects.
     *
     * @param buf  the bit buffer to read from
     * @param mask the mask to decode against
     * @return     the decoded position
     */
    public static int readFirstIndex(BitBuffer buf, int mask) throws ParseException {
        return findFirst(1, buf, mask);
    }

    /**
     * Reads a field index using the given mask and base index.
     *
     * @param buf   the bit buffer to read from
     * @param mask  the mask
     * @param index the base index into the mask
     * @return      the raw index value read
     */
    public static int readIndex(BitBuffer buf, int mask, int index) {
        return buf.readBits(selector(mask, index));
    }

    /**
     * Reads the next field index that follows {@code lastIndex}.
     *
     * @param buf       the bit buffer to read from
     * @param mask      the mask
     * @param lastIndex the previous field index
     * @return          the next field index
     */
    public static int readNextIndex(BitBuffer buf, int mask, int lastIndex) {
        return nextIndex(mask, buf.readBits(selector(mask, lastIndex)), lastIndex);
    }

    /**
     * Writes a field index into the bit buffer using the given mask
     * and base index.
     *
     * @param buf       the bit buffer to write to
     * @param mask      the mask
     * @param index     the base index into the mask
     * @param fieldIndex the field index to encode
     */
    public static void writeIndex(BitBuffer buf, int mask, int index, int fieldIndex) {
        int sel = selector(mask, index);
        buf.writeBits(indexAt(mask, fieldIndex, index), sel);
    }

    /**
     * Writes a mask into the buffer starting at level 1.
     *
     * @param buf       the bit buffer to write to
     * @param widthCode the width code defining the mask structure
     * @param mask      the mask value to encode
     */
    public static void writeMask(BitBuffer buf, int widthCode, int mask) {
        writeMaskFrom(1, buf, widthCode, mask);
    }

    // ================================================================
    // IMPLEMENTATION
    // ================================================================

    private static int findFirst(int level, BitBuffer buf, int mask) throws ParseException {
        // The level count bounds the recursion. A stream that is zero at every level has no node.
        if (level > levels()) {
            throw new ParseException();
        }

        // A zero at one level means the position lies at a later level.
        int maskByte = buf.readBits(maskAt(level, mask));
        if (maskByte == 0) {
            return findFirst(level + 1, buf, mask);
        }

        return positionAt(level, mask, maskByte);
    }

    private static void writeMaskFrom(int level, BitBuffer buf, int widthCode, int mask) {
        if (level > levels()) {
            throw new IllegalArgumentException();
        }

        // The mask lies beyond this level: write a zero and try the next level.
        if (mask >= maxOf(level)) {
            buf.writeBits(0, maskAt(level, widthCode));
            writeMaskFrom(level + 1, buf, widthCode, mask);
            return;
        }

        // Encode the mask.
        int maskValue = valueAt(level, widthCode);
        int offset = offsetAt(level, widthCode, mask);
        // -1 means the mask has no code at this level.
        if (offset == -1) {
            throw new IllegalArgumentException();
        }
        buf.writeBits(offset, maskValue);
    }

    /** Returns the NDT of the node field at the given mask index. */
    public static int ndtAt(int mask, int index) {
        return ClassInit.fieldNdt(mask, index);
    }

    /** Returns the index position for the given mask. */
    public static int indexAt(int mask, int fieldIndex, int index) {
        return ClassInit.modeIndex(mask, fieldIndex, index);
    }

    public static int fieldKind(int mask, int index) {
        return ClassInit.fieldKind(mask, index);
    }

    public static int nextIndex(int mask, int index, int index2) {
        return ClassInit.allIndex(mask, index, index2);
    }

    /** Returns the NDT of the node field at the given mask and index. */
    public static int fieldNdt(int mask, int index) {
        return ndtAt(mask, index);
    }

    /** Returns the offset for the given level, or {@code -1}. */
    public static int offsetAt(int mask, int temp, int index) {
        if (mask > levels()) {
            throw new IllegalArgumentException();
        }
        return ClassInit.codeOf(temp, index);
    }

    public static int positionAt(int mask, int type, int tempValue) throws ParseException {
        if (mask > levels()) {
            throw new IllegalArgumentException();
        }
        return ClassInit.nodeType(mask, type, tempValue);
    }

    public static int valueAt(int mask, int index) {
        if (mask > levels()) {
            throw new IllegalArgumentException();
        }
        return ClassInit.codeWidth(mask, index);
    }

    /**
     * Returns the bit width to read at the given level; level 2 never
     * uses fewer than one bit.
     */
    public static int maskAt(int width, int index) {
        // An index outside the level's table reads no bits, except at level 2, which always reads
        // at least one bit. For example, a stored width of 0 at level 2 becomes 1.
        int bitWidth = 0;
        if (index >= 0 && index < lengthOf(width)) {
            bitWidth = valueAt(width, index);
            if (width == 2 && bitWidth == 0) {
                bitWidth = 1;
            }
        } else if (width == 2) {
            bitWidth = 1;
        }
        return bitWidth;
    }

    public static int selector(int mask, int index) {
        return ClassInit.modeIndexWidth(mask, index);
    }

    /** Returns the number of field slots for the given mask. */
    public static int countFields(int mask) {
        return ClassInit.countFields(mask);
    }

    public static int lengthOf(int level) {
        if (level > levels()) {
            throw new IllegalArgumentException();
        }
        return ClassInit.lengthOf(level);
    }

    public static int maxOf(int level) {
        if (level > levels()) {
            throw new IllegalArgumentException();
        }
        return ClassInit.maxOf(level);
    }

    /** Returns the highest level. */
    public static int levels() {
        return ClassInit.levels();
    }

    /** Returns whether the given field index is present in the mask. */
    public static boolean hasBit(int mask, int width) {
        // A slot counts as present whenever ClassInit gives it an index other than -1 at base 0.
        return indexAt(mask, width, 0) != -1;
    }

    public static boolean isSingleField(int mask, int width) {
        return ClassInit.isSingle(mask, width);
    }
}
