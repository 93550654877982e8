/*
 * Reads a byte stream bit by bit, most significant bit first, fetching a new byte only when the
 * current one is used up; readInt and readLong build values of up to 32 or 64 bits from successive
 * bits.
 */
import java.io.IOException;
import java.io.InputStream;

public class BitReader {

    private InputStream stream;
    /**
     * Index of the next bit to return within currentByte, running 7 down to 0; -1 means the next
     * read fetches a fresh byte, which is also what reset sets, so the rest of a partly read byte
     * is skipped.
     */
    private int bitIndex = -1;
    private int currentByte;
    /**
     * Counts bytes fetched from the stream, not single bits, and is what getBitsRead returns.
     */
    private int bitCount;


    public BitReader() {
    }

    public BitReader(InputStream strm) {

        stream = strm;
        bitCount = 0;
    }


    public final void reset() {
        bitIndex = -1;
    }

    public final int getBitsRead() {
        return bitCount;
    }

    public final int readBit() throws IOException {
        if (bitIndex < 0) {
            bitIndex = 7;
            currentByte = stream.read();
            bitCount++;
        }
        return currentByte >> bitIndex-- & 0x1;
    }

    public final boolean readBoolean() throws IOException {
        return readBit() == 1;
    }

    public final int readInt(int i) throws IOException {
        if (i < 0 || i > 32) {
            throw new IllegalArgumentException();
        }

        int temp = 0;
        // Bits fill from the top down: reading three bits 1, 0, 1 sets bits 2, 1 and 0 and gives
        // 5.
        for (i--; i >= 0; i--) {
            temp |= readBit() << i;
        }

        return temp;
    }

    public final long readLong(int i) throws IOException {
        if (i < 0 || i > 64) {
            throw new IllegalArgumentException();
        }

        long l = 0;
        for (i--; i >= 0; i--) {
            l |= (long) readBit() << i;
        }

        return l;
    }

}
