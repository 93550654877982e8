/** 32-bit IEEE floats on a BitBuffer. */
public class FloatIO {
    public static float readFloat(BitBuffer b) {
        return Float.intBitsToFloat(b.readBits(32));
    }

    public static void writeFloat(BitBuffer b, float f) {
        // floatToIntBits writes every NaN as the same canonical bit pattern.
        b.writeBits(Float.floatToIntBits(f), 32);
    }
}
