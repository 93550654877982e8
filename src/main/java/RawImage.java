/**
 * SFImage: width and height in 12 bits each, the number of components less one in 2 bits, then
 * the component bytes of each pixel. One or two components are an intensity (and alpha) that
 * tints, three or four are RGB (and alpha) used as they are.
 */
public class RawImage extends SingleField
{
    private int width;
    private int height;
    private int components;
    private byte[] data;
    private int[] pixels;

    public RawImage(final BitBuffer bitBuffer) {
        this.width = bitBuffer.readBits(12);
        this.height = bitBuffer.readBits(12);
        // Two bits plus one give 1 to 4 components.
        this.components = bitBuffer.readBits(2) + 1;
        // Width and height are each at most 4095. For example, a 2x2 RGB image is 2*2*3 = 12
        // bytes.
        bitBuffer.readBytes(this.data = new byte[this.width * this.height * this.components], 0, this.data.length);
        this.pixels = new int[this.width * this.height];
        for (int i = 0, j = 0; i < this.pixels.length; i++) {
            // Pixels are opaque unless an alpha byte follows.
            int p = 0xff000000;
            if (this.components < 3) {
                // The intensity goes into the low byte only.
                p |= this.data[j++] & 0xff;
            } else {
                p |= (this.data[j++] & 0xff) << 16 | (this.data[j++] & 0xff) << 8 | this.data[j++] & 0xff;
            }
            if (this.components % 2 == 0) {
                // With an even component count, the alpha byte is the last of the pixel and
                // replaces the opaque top byte.
                p = (p & 0xffffff) | (this.data[j++] & 0xff) << 24;
            }
            // SFImage rows run from the bottom up; the pixel array from the top down.
            this.pixels[(this.height - 1 - i / this.width) * this.width + i % this.width] = p;
        }
    }

    public final void encode(final BitBuffer bitBuffer) {
        bitBuffer.writeBits(this.width, 12);
        bitBuffer.writeBits(this.height, 12);
        bitBuffer.writeBits(this.components - 1, 2);
        // The bytes are written as they were read, so reading and then encoding gives the same
        // bits.
        bitBuffer.writeBytes(this.data, 0, this.data.length);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getColorMode() {
        return this.components;
    }

    public final boolean isPremultiplied() {
        return this.components >= 3;
    }

    public final boolean hasAlpha() {
        return this.components % 2 == 0;
    }

    public final int[] getPixels() {
        return this.pixels;
    }
}
