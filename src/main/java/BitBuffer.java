/**
 * Bit-level reader and writer over one byte array, most significant bit first, with one bit
 * cursor shared by reads and writes. Positions, seek, skip and getSize count bytes; seekBits,
 * rewind and bitsLeft count bits.
 */
public class BitBuffer {
    private byte[] buf;
    private int pos;
    /**
     * Furthest bit position any write has reached; getSize and toByteArray use it rather than
     * buf.length.
     */
    private int high;

    public BitBuffer(byte[] data) {
        buf = data;
    }

    public BitBuffer(int bytes) {
        this(new byte[bytes]);
    }

    public long readLong(int n) {
        long v = 0;
        // Reads one bit at a time, MSB first; with n above 64 the earliest bits are shifted out.
        // Reading past the array end throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < n; i++, pos++) v = (v << 1) | ((buf[pos >> 3] >> (7 - (pos & 7))) & 1);
        return v;
    }

    /**
     * Only the low 32 bits of the read value are kept.
     */
    public int readBits(int n) { return (int) readLong(n); }
    public boolean readBit() { return readLong(1) != 0; }
    public boolean readFlag() { return readBit(); }
    public boolean readBoolean() { return readBit(); }
    public int readInt() { return readBits(32); }
    public double readDouble() { return Double.longBitsToDouble(readLong(64)); }

    public void writeBits(long v, int n) {
        for (int i = n - 1; i >= 0; i--, pos++) {
            // The array grows when a write runs past its end.
            if ((pos >> 3) >= buf.length) buf = java.util.Arrays.copyOf(buf, buf.length * 2 + 1);
            int mask = 0x80 >> (pos & 7);
            // Each bit is set or cleared, so earlier data can be overwritten without clearing it
            // first.
            if (((v >>> i) & 1) != 0) buf[pos >> 3] |= mask; else buf[pos >> 3] &= ~mask;
        }
        if (pos > high) high = pos;
    }

    public void writeBit(boolean b) { writeBits(b ? 1 : 0, 1); }
    public void writeFlag(boolean b) { writeBit(b); }
    public void writeBoolean(boolean b) { writeBit(b); }
    public void writeInt(int v) { writeBits(v, 32); }
    public void writeDouble(double d) { writeBits(Double.doubleToLongBits(d), 64); }
    public void writeMarker(int code) { writeBits(code, 32); }
    public void writeStartCode(int code) { writeMarker(code); }

    public void readBytes(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) b[off + i] = (byte) readBits(8);
    }

    public void writeBytes(byte[] b, int off, int len) {
        // writeBits takes only the low 8 bits, so sign-extended negative bytes are still written
        // correctly.
        for (int i = 0; i < len; i++) writeBits(b[off + i], 8);
    }

    /** n characters of 8 bits each. */
    public String readString(int n) {
        char[] c = new char[n];
        for (int i = 0; i < n; i++) c[i] = (char) readBits(8);
        return new String(c);
    }

    /** 8-bit characters up to a 0 terminator. */
    public String readString() {
        StringBuffer sb = new StringBuffer();
        for (int c; (c = readBits(8)) != 0; ) sb.append((char) c);
        return sb.toString();
    }

    public void writeString(String s, int n) {
        // Only the low 8 bits of each char are written, so characters above 255 lose their high
        // byte.
        for (int i = 0; i < n; i++) writeBits(s.charAt(i), 8);
    }

    public void writeString(String s) { writeString(s, s.length()); }

    public String readUtf8(int n) {
        byte[] b = new byte[n];
        readBytes(b, 0, n);
        return Utf8Codec.decodeUtf8(b, 0, n);
    }

    public void writeUtf8(String s, int n) {
        // Only the first n encoded bytes are written, so n must not exceed the encoded length, and
        // a smaller n can cut a multi-byte character.
        writeBytes(Utf8Codec.encodeUtf8(s), 0, n);
    }

    /** n characters of 16 bits each. */
    public String readUtf16(int n) {
        char[] c = new char[n];
        for (int i = 0; i < n; i++) c[i] = (char) readBits(16);
        return new String(c);
    }

    public void writeUtf16(String s, int n) {
        for (int i = 0; i < n; i++) writeBits(s.charAt(i), 16);
    }

    public int position() { return pos >> 3; }
    public int getPosition() { return position(); }
    public void seek(int bytePos) { pos = bytePos << 3; }
    public void skip(int bytes) { pos += bytes << 3; }
    public void seekBits(int deltaBits) { pos += deltaBits; }
    /**
     * Same as seekBits; a negative delta moves the cursor back.
     */
    public void rewind(int deltaBits) { seekBits(deltaBits); }
    /**
     * Rounds the bit position up to a multiple of 8, for example 13 to 16; an aligned position
     * stays where it is.
     */
    public void alignToByte() { pos = (pos + 7) & ~7; }
    public void align() { alignToByte(); }
    public void padToByte() { alignToByte(); }
    /**
     * Counts from the array length, not from high, and goes negative once the cursor is past the
     * end.
     */
    public int bitsLeft() { return buf.length * 8 - pos; }
    public boolean isAtEnd() { return bitsLeft() <= 0; }

    /** Writes go straight to the array, so there is nothing to push. */
    public void flush() { }

    public byte[] getBuffer() { return buf; }
    /**
     * Rounds high up to whole bytes: 13 bits written gives 2.
     */
    public int getSize() { return (high + 7) >> 3; }
    public byte[] toByteArray() { return java.util.Arrays.copyOf(buf, getSize()); }
}
