/**
 * Converts planar YCbCr, with chroma at half resolution in both directions, into packed opaque
 * ARGB ints laid out width per row with no padding. The two entry points do the same work, one
 * over byte planes read as unsigned and one over int planes whose samples are used as given. Each
 * walks the image in 2x2 luma blocks that share one Cb and Cr pair, then handles a trailing row, a
 * trailing column and a corner when the height or width is odd. Colour offsets come from four
 * static tables built once, and every channel is clamped to 0..255 before packing.
 */
public class YuvToRgbConverter extends PlaneTransform
{
    // Per-chroma-value colour offsets for YCbCr to RGB, indexed by the unsigned sample (centred on 128)
    private static final int[] crToR = new int[256];
    /**
     * Green depends on both chroma samples, so it has two tables whose entries are summed for each
     * block.
     */
    private static final int[] cbToG = new int[256];
    private static final int[] crToG = new int[256];
    private static final int[] cbToB = new int[256];
    
    /**
     * One mask test finds any bit above the low eight, meaning out of range: 300 gives 255, -5
     * gives 0 and 200 stays 200.
     */
    private static final int clamp8(int value)
    {
        return ((value & ~255) == 0) ? value : ((value < 0) ? 0 : 255);
    }
    
    /**
     * Same clamp, with the result already shifted into bits 16 to 23: 200 gives 0xC80000 and 300
     * gives 0xFF0000.
     */
    private static final int clampRed(int value)
    {
        return ((value & ~255) == 0) ? (value << 16) : ((value < 0) ? 0 : 16711680);
    }
    
    /**
     * Same clamp into bits 8 to 15: 49 gives 0x3100 and anything above 255 gives 0xFF00.
     */
    private static final int clampGreen(int value)
    {
        return ((value & ~255) == 0) ? (value << 8) : ((value < 0) ? 0 : 65280);
    }
    
    static
    {
        // Index i maps to the signed offset j = i - 128 and the casts truncate toward zero, e.g. i
        // = 200 gives j = 72, crToR 100 and crToG -51, while i = 128 gives 0 in all four tables.
        int i = 0;
        int j = -128;
        while (i < 256)
        {
            YuvToRgbConverter.crToR[i] = (int)(1.402 * j);
            YuvToRgbConverter.cbToG[i] = (int)(-0.34414 * j);
            YuvToRgbConverter.crToG[i] = (int)(-0.71414 * j);
            YuvToRgbConverter.cbToB[i] = (int)(1.772 * j);
            ++i;
            ++j;
        }
    }
    
    /**
     * Writes width x height pixels into pixels, which needs at least width * height entries. Luma
     * rows are lumaStride apart, and Cb and Cr rows are lumaStride / 2 apart with one sample for
     * each 2x2 block. Each byte is masked to 0..255 before use.
     */
    public final void transformBytes(final int lumaStride, final int lumaHeight, final int width, final int height, final byte[] luma, final byte[] cb, final byte[] cr, final int[] pixels)
    {
        final int[] crToR = YuvToRgbConverter.crToR;
        final int[] cbToG = YuvToRgbConverter.cbToG;
        final int[] crToG = YuvToRgbConverter.crToG;
        final int[] cbToB = YuvToRgbConverter.cbToB;
        // Chroma rows are half the luma stride, rounded down, e.g. a stride of 8 gives 4.
        final int chromaStride = lumaStride >> 1;
        int chromaRow = 0;
        int lumaRow = 0;
        final int lumaRowStep = lumaStride + lumaStride;
        // The block loop covers only the even parts; for example, width 5 gives evenWidth 4 and
        // oddWidth 1, and the 1 triggers the column pass afterwards.
        final int evenWidth = (width >> 1) << 1;
        final int evenHeight = (height >> 1) << 1;
        final int oddWidth = width & 0x1;
        final int oddHeight = height & 0x1;
        int out = 0;
        // outBelow follows the block's second output row, one full width after out.
        int outBelow = width;
        // After a block row, out has already moved evenWidth, so adding width + oddWidth puts it
        // two rows down: for width 5 that is 4 + 6 = 10 = 2 * 5.
        final int rowSkip = width + oddWidth;
        // Each 2x2 block of luma samples shares one chroma sample
        for (int row = 0; row < evenHeight; row += 2, lumaRow += lumaRowStep, chromaRow += chromaStride, out += rowSkip, outBelow += rowSkip)
        {
            int lumaIndex = lumaRow;
            int lumaBelow = lumaIndex + lumaStride;
            int chromaIndex = chromaRow;
            for (int col = 0; col < evenWidth; col += 2)
            {
                // Masking turns each signed byte into 0..255 so that it can index the tables and
                // add correctly; a raw byte of -56 becomes 200.
                final int y00 = luma[lumaIndex] & 0xFF;
                final int y01 = luma[lumaIndex + 1] & 0xFF;
                final int y10 = luma[lumaBelow] & 0xFF;
                final int y11 = luma[lumaBelow + 1] & 0xFF;
                final int cbValue = cb[chromaIndex] & 0xFF;
                // The chroma index moves once per block, that is once per two luma columns.
                final int crValue = cr[chromaIndex++] & 0xFF;
                final int rOffset = crToR[crValue];
                final int gOffset = cbToG[cbValue] + crToG[crValue];
                final int bOffset = cbToB[cbValue];
                // Alpha is forced to 255; e.g. Y 100, Cb 128 and Cr 200 give offsets R 100, G -51
                // and B 0, so the channels are 200, 49 and 100 and the pixel is 0xFFC83164.
                final int argb = 0xFF000000 | clampRed(y00 + rOffset) | clampGreen(y00 + gOffset) | clamp8(y00 + bOffset);
                pixels[out] = argb;
                // Equal luma with the same chroma gives the same colour, so the first pixel is
                // reused instead of being recomputed.
                if (y01 == y00)
                {
                    pixels[out + 1] = argb;
                }
                else
                {
                    pixels[out + 1] = (0xFF000000 | clampRed(y01 + rOffset) | clampGreen(y01 + gOffset) | clamp8(y01 + bOffset));
                }
                // The lower pixels are also compared with y00, because only the block's first
                // colour is kept for reuse.
                if (y10 == y00)
                {
                    pixels[outBelow] = argb;
                }
                else
                {
                    pixels[outBelow] = (0xFF000000 | clampRed(y10 + rOffset) | clampGreen(y10 + gOffset) | clamp8(y10 + bOffset));
                }
                if (y11 == y00)
                {
                    pixels[outBelow + 1] = argb;
                }
                else
                {
                    pixels[outBelow + 1] = (0xFF000000 | clampRed(y11 + rOffset) | clampGreen(y11 + gOffset) | clamp8(y11 + bOffset));
                }
                lumaIndex += 2;
                lumaBelow += 2;
                out += 2;
                outBelow += 2;
            }
        }
        // Last row when the height is odd
        if (oddHeight != 0)
        {
            // The last row is row evenHeight, which is height - 1, and its chroma row is
            // evenHeight / 2: for height 5 and stride 8, luma starts at 32, chroma at 4 * 4 / 2 =
            // 8 and output at 4 * width.
            int lumaIndex = lumaStride * evenHeight;
            int outIndex = width * evenHeight;
            int chromaIndex = chromaStride * evenHeight / 2;
            for (int col = 0; col < evenWidth; col += 2)
            {
                final int y0 = luma[lumaIndex] & 0xFF;
                final int y1 = luma[lumaIndex + 1] & 0xFF;
                final int cbValue = cb[chromaIndex] & 0xFF;
                // This row has no row below, so each Cb and Cr pair covers only two outputs.
                final int crValue = cr[chromaIndex++] & 0xFF;
                final int rOffset = crToR[crValue];
                final int gOffset = cbToG[cbValue] + crToG[crValue];
                final int bOffset = cbToB[cbValue];
                final int argb = 0xFF000000 | clampRed(y0 + rOffset) | clampGreen(y0 + gOffset) | clamp8(y0 + bOffset);
                pixels[outIndex] = argb;
                if (y1 == y0)
                {
                    pixels[outIndex + 1] = argb;
                }
                else
                {
                    pixels[outIndex + 1] = (0xFF000000 | clampRed(y1 + rOffset) | clampGreen(y1 + gOffset) | clamp8(y1 + bOffset));
                }
                lumaIndex += 2;
                outIndex += 2;
            }
        }
        // Last column when the width is odd
        if (oddWidth != 0)
        {
            // Walks the column at evenWidth two rows at a time; both pixels of a pair share the
            // chroma sample at evenWidth / 2 in that chroma row.
            int lumaIndex = evenWidth;
            int lumaBelow = lumaIndex + lumaStride;
            int outIndex = evenWidth;
            int outBelowIndex = outIndex + width;
            // Output moves two full rows per step because pixels has no padding, while luma moves
            // by two strides and chroma by one chroma row.
            for (int chromaIndex = evenWidth / 2, row = 0; row < evenHeight; row += 2, lumaIndex += lumaRowStep, lumaBelow += lumaRowStep, outIndex += width * 2, outBelowIndex += width * 2, chromaIndex += chromaStride)
            {
                final int y0 = luma[lumaIndex] & 0xFF;
                final int y1 = luma[lumaBelow] & 0xFF;
                final int cbValue = cb[chromaIndex] & 0xFF;
                final int crValue = cr[chromaIndex] & 0xFF;
                final int rOffset = crToR[crValue];
                final int gOffset = cbToG[cbValue] + crToG[crValue];
                final int bOffset = cbToB[cbValue];
                final int argb = 0xFF000000 | clampRed(y0 + rOffset) | clampGreen(y0 + gOffset) | clamp8(y0 + bOffset);
                pixels[outIndex] = argb;
                if (y1 == y0)
                {
                    pixels[outBelowIndex] = argb;
                }
                else
                {
                    pixels[outBelowIndex] = (0xFF000000 | clampRed(y1 + rOffset) | clampGreen(y1 + gOffset) | clamp8(y1 + bOffset));
                }
            }
        }
        // Bottom-right pixel when both dimensions are odd
        if (oddHeight != 0 && oddWidth != 0)
        {
            // Corner indices for width 5, height 5 and stride 8: luma 8 * 4 + 4 = 36, output 25 -
            // 1 = 24, chroma 4 * 4 / 2 + 2 = 10.
            final int lumaIndex = lumaStride * (height - 1) + evenWidth;
            final int outIndex = width * height - 1;
            // height - 1 is even here, so halving after the multiply gives exactly chroma row
            // (height - 1) / 2.
            final int chromaIndex = chromaStride * (height - 1) / 2 + evenWidth / 2;
            final int y = luma[lumaIndex] & 0xFF;
            final int cbValue = cb[chromaIndex] & 0xFF;
            final int crValue = cr[chromaIndex] & 0xFF;
            final int rOffset = crToR[crValue];
            final int gOffset = cbToG[cbValue] + crToG[crValue];
            final int bOffset = cbToB[cbValue];
            pixels[outIndex] = (0xFF000000 | clampRed(y + rOffset) | clampGreen(y + gOffset) | clamp8(y + bOffset));
        }
    }
    
    /**
     * Same traversal and output layout as transformBytes, but the samples are used without
     * masking. Cb and Cr must therefore already lie in 0..255 to index the tables, while luma
     * outside that range is only clamped after the offsets are added.
     */
    public final void transformInts(final int lumaStride, final int lumaHeight, final int width, final int height, final int[] luma, final int[] cb, final int[] cr, final int[] pixels)
    {
        final int[] crToR = YuvToRgbConverter.crToR;
        final int[] cbToG = YuvToRgbConverter.cbToG;
        final int[] crToG = YuvToRgbConverter.crToG;
        final int[] cbToB = YuvToRgbConverter.cbToB;
        final int chromaStride = lumaStride >> 1;
        int chromaRow = 0;
        int lumaRow = 0;
        final int lumaRowStep = lumaStride + lumaStride;
        final int evenWidth = (width >> 1) << 1;
        final int evenHeight = (height >> 1) << 1;
        final int oddWidth = width & 0x1;
        final int oddHeight = height & 0x1;
        int out = 0;
        int outBelow = width;
        final int rowSkip = width + oddWidth;
        // Each 2x2 block of luma samples shares one chroma sample
        for (int row = 0; row < evenHeight; row += 2, lumaRow += lumaRowStep, chromaRow += chromaStride, out += rowSkip, outBelow += rowSkip)
        {
            int lumaIndex = lumaRow;
            int lumaBelow = lumaIndex + lumaStride;
            int chromaIndex = chromaRow;
            for (int col = 0; col < evenWidth; col += 2)
            {
                // Used as given, so a luma of 300 with zero offsets still packs as 255 through the
                // clamps.
                final int y00 = luma[lumaIndex];
                final int y01 = luma[lumaIndex + 1];
                final int y10 = luma[lumaBelow];
                final int y11 = luma[lumaBelow + 1];
                // A chroma value outside 0..255 indexes past the 256-entry tables and throws
                // ArrayIndexOutOfBoundsException.
                final int cbValue = cb[chromaIndex];
                final int crValue = cr[chromaIndex++];
                final int rOffset = crToR[crValue];
                final int gOffset = cbToG[cbValue] + crToG[crValue];
                final int bOffset = cbToB[cbValue];
                // The pixel is packed exactly as in the byte version, so identical sample values
                // produce identical pixels.
                final int argb = 0xFF000000 | clampRed(y00 + rOffset) | clampGreen(y00 + gOffset) | clamp8(y00 + bOffset);
                pixels[out] = argb;
                if (y01 == y00)
                {
                    pixels[out + 1] = argb;
                }
                else
                {
                    pixels[out + 1] = (0xFF000000 | clampRed(y01 + rOffset) | clampGreen(y01 + gOffset) | clamp8(y01 + bOffset));
                }
                if (y10 == y00)
                {
                    pixels[outBelow] = argb;
                }
                else
                {
                    pixels[outBelow] = (0xFF000000 | clampRed(y10 + rOffset) | clampGreen(y10 + gOffset) | clamp8(y10 + bOffset));
                }
                // The bottom-right pixel also reuses the first colour only when its luma matches
                // y00 exactly.
                if (y11 == y00)
                {
                    pixels[outBelow + 1] = argb;
                }
                else
                {
                    pixels[outBelow + 1] = (0xFF000000 | clampRed(y11 + rOffset) | clampGreen(y11 + gOffset) | clamp8(y11 + bOffset));
                }
                lumaIndex += 2;
                lumaBelow += 2;
                out += 2;
                outBelow += 2;
            }
        }
        // Last row when the height is odd
        if (oddHeight != 0)
        {
            // Start indices mirror the byte version: the last luma row, the output row height - 1
            // and chroma row evenHeight / 2.
            int lumaIndex = lumaStride * evenHeight;
            int outIndex = width * evenHeight;
            int chromaIndex = chromaStride * evenHeight / 2;
            for (int col = 0; col < evenWidth; col += 2)
            {
                final int y0 = luma[lumaIndex];
                final int y1 = luma[lumaIndex + 1];
                final int cbValue = cb[chromaIndex];
                final int crValue = cr[chromaIndex++];
                final int rOffset = crToR[crValue];
                final int gOffset = cbToG[cbValue] + crToG[crValue];
                final int bOffset = cbToB[cbValue];
                final int argb = 0xFF000000 | clampRed(y0 + rOffset) | clampGreen(y0 + gOffset) | clamp8(y0 + bOffset);
                pixels[outIndex] = argb;
                if (y1 == y0)
                {
                    pixels[outIndex + 1] = argb;
                }
                else
                {
                    pixels[outIndex + 1] = (0xFF000000 | clampRed(y1 + rOffset) | clampGreen(y1 + gOffset) | clamp8(y1 + bOffset));
                }
                lumaIndex += 2;
                outIndex += 2;
            }
        }
        // Last column when the width is odd
        if (oddWidth != 0)
        {
            // The column at evenWidth is filled two rows per step, pairing each with the chroma
            // sample at evenWidth / 2 of its chroma row.
            int lumaIndex = evenWidth;
            int lumaBelow = lumaIndex + lumaStride;
            int outIndex = evenWidth;
            int outBelowIndex = outIndex + width;
            for (int chromaIndex = evenWidth / 2, row = 0; row < evenHeight; row += 2, lumaIndex += lumaRowStep, lumaBelow += lumaRowStep, outIndex += width * 2, outBelowIndex += width * 2, chromaIndex += chromaStride)
            {
                final int y0 = luma[lumaIndex];
                final int y1 = luma[lumaBelow];
                final int cbValue = cb[chromaIndex];
                final int crValue = cr[chromaIndex];
                final int rOffset = crToR[crValue];
                final int gOffset = cbToG[cbValue] + crToG[crValue];
                final int bOffset = cbToB[cbValue];
                final int argb = 0xFF000000 | clampRed(y0 + rOffset) | clampGreen(y0 + gOffset) | clamp8(y0 + bOffset);
                pixels[outIndex] = argb;
                if (y1 == y0)
                {
                    pixels[outBelowIndex] = argb;
                }
                else
                {
                    pixels[outBelowIndex] = (0xFF000000 | clampRed(y1 + rOffset) | clampGreen(y1 + gOffset) | clamp8(y1 + bOffset));
                }
            }
        }
        // Bottom-right pixel when both dimensions are odd
        if (oddHeight != 0 && oddWidth != 0)
        {
            // Same corner arithmetic as the byte version: for a 5x5 image with stride 8, luma 36,
            // output 24, chroma 10.
            final int lumaIndex = lumaStride * (height - 1) + evenWidth;
            final int outIndex = width * height - 1;
            final int chromaIndex = chromaStride * (height - 1) / 2 + evenWidth / 2;
            final int y = luma[lumaIndex];
            final int cbValue = cb[chromaIndex];
            final int crValue = cr[chromaIndex];
            final int rOffset = crToR[crValue];
            final int gOffset = cbToG[cbValue] + crToG[crValue];
            final int bOffset = cbToB[cbValue];
            pixels[outIndex] = (0xFF000000 | clampRed(y + rOffset) | clampGreen(y + gOffset) | clamp8(y + bOffset));
        }
    }
}
