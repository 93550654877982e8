/**
 * read parses, in fixed order, the tag, object type, sampling index and seven element counts, then
 * the optional mixdown fields. It then reads per-element pair flags and 4-bit tags into arrays
 * sized by those counts, aligns, and skips the comment bytes. write emits the same order but
 * always writes a zero comment length, so a comment is dropped on a round trip. getSize returns
 * bits. For example, with one front element and no mixdowns: 34 plus 5 is 39, which rounds up to
 * 40, and the comment length byte makes 48. The setters let a caller preset the type and sampling
 * index before read.
 */
public class ProgramConfigElement
{
  private int objectType;
  private int samplingIndex;
  private int elementTag;
  private int frontCount;
  private int sideCount;
  private int backCount;
  private int lfeCount;
  private int assocDataCount;
  private int ccCount;
  private boolean monoMixdownPresent;
  private int monoMixdownElement;
  private boolean stereoMixdownPresent;
  private int stereoMixdownElement;
  private boolean matrixMixdownPresent;
  private int matrixMixdownIndex;
  private boolean pseudoSurround;
  private boolean[] frontIsPair = new boolean[0];
  private byte[] frontTags = new byte[0];
  private boolean[] sideIsPair = new boolean[0];
  private byte[] sideTags = new byte[0];
  private boolean[] backIsPair = new boolean[0];
  private byte[] backTags = new byte[0];
  private byte[] lfeTags = new byte[0];
  private byte[] assocDataTags = new byte[0];
  private boolean[] ccIndependent = new boolean[0];
  private byte[] ccTags = new byte[0];
  private int commentLength;

  public final void read(BitBuffer buffer)
  {
    this.elementTag = buffer.readBits(4);
    this.objectType = buffer.readBits(2);
    this.samplingIndex = buffer.readBits(4);
    this.frontCount = buffer.readBits(4);
    this.sideCount = buffer.readBits(4);
    this.backCount = buffer.readBits(4);
    this.lfeCount = buffer.readBits(2);
    this.assocDataCount = buffer.readBits(3);
    this.ccCount = buffer.readBits(4);

    this.frontIsPair = new boolean[this.frontCount];
    this.frontTags = new byte[this.frontCount];
    this.sideIsPair = new boolean[this.sideCount];
    this.sideTags = new byte[this.sideCount];
    this.backIsPair = new boolean[this.backCount];
    this.backTags = new byte[this.backCount];
    this.lfeTags = new byte[this.lfeCount];
    this.assocDataTags = new byte[this.assocDataCount];
    this.ccIndependent = new boolean[this.ccCount];
    this.ccTags = new byte[this.ccCount];

    this.monoMixdownPresent = buffer.readBit();
    if (this.monoMixdownPresent) {
      this.monoMixdownElement = buffer.readBits(4);
    }
    this.stereoMixdownPresent = buffer.readBit();
    if (this.stereoMixdownPresent) {
      this.stereoMixdownElement = buffer.readBits(4);
    }
    this.matrixMixdownPresent = buffer.readBit();
    if (this.matrixMixdownPresent) {
      this.matrixMixdownIndex = buffer.readBits(2);
      this.pseudoSurround = buffer.readBit();
    }

    for (int i = 0; i < this.frontCount; i++) {
      this.frontIsPair[i] = buffer.readBit();
      this.frontTags[i] = (byte)buffer.readBits(4);
    }

    for (int i = 0; i < this.sideCount; i++) {
      this.sideIsPair[i] = buffer.readBit();
      this.sideTags[i] = (byte)buffer.readBits(4);
    }

    for (int i = 0; i < this.backCount; i++) {
      this.backIsPair[i] = buffer.readBit();
      this.backTags[i] = (byte)buffer.readBits(4);
    }

    for (int i = 0; i < this.lfeCount; i++) {
      this.lfeTags[i] = (byte)buffer.readBits(4);
    }

    for (int i = 0; i < this.assocDataCount; i++) {
      this.assocDataTags[i] = (byte)buffer.readBits(4);
    }

    for (int i = 0; i < this.ccCount; i++) {
      this.ccIndependent[i] = buffer.readBit();
      this.ccTags[i] = (byte)buffer.readBits(4);
    }

    buffer.align();

    // comment bytes are skipped, not kept
    this.commentLength = buffer.readBits(8);
    for (int i = 0; i < this.commentLength; i++)
      buffer.readBits(8);
  }

  public final void write(BitBuffer buffer)
  {
    buffer.writeBits(this.elementTag, 4);
    buffer.writeBits(this.objectType, 2);
    buffer.writeBits(this.samplingIndex, 4);
    buffer.writeBits(this.frontCount, 4);
    buffer.writeBits(this.sideCount, 4);
    buffer.writeBits(this.backCount, 4);
    buffer.writeBits(this.lfeCount, 2);
    buffer.writeBits(this.assocDataCount, 3);
    buffer.writeBits(this.ccCount, 4);

    buffer.writeBit(this.monoMixdownPresent);
    if (this.monoMixdownPresent) {
      buffer.writeBits(this.monoMixdownElement, 4);
    }
    buffer.writeBit(this.stereoMixdownPresent);
    if (this.stereoMixdownPresent) {
      buffer.writeBits(this.stereoMixdownElement, 4);
    }
    buffer.writeBit(this.matrixMixdownPresent);
    if (this.matrixMixdownPresent) {
      buffer.writeBits(this.matrixMixdownIndex, 2);
      buffer.writeBit(this.pseudoSurround);
    }

    for (int i = 0; i < this.frontCount; i++) {
      buffer.writeBit(this.frontIsPair[i]);
      buffer.writeBits(this.frontTags[i], 4);
    }

    for (int i = 0; i < this.sideCount; i++) {
      buffer.writeBit(this.sideIsPair[i]);
      buffer.writeBits(this.sideTags[i], 4);
    }

    for (int i = 0; i < this.backCount; i++) {
      buffer.writeBit(this.backIsPair[i]);
      buffer.writeBits(this.backTags[i], 4);
    }

    for (int i = 0; i < this.lfeCount; i++) {
      buffer.writeBits(this.lfeTags[i], 4);
    }

    for (int i = 0; i < this.assocDataCount; i++) {
      buffer.writeBits(this.assocDataTags[i], 4);
    }

    for (int i = 0; i < this.ccCount; i++) {
      buffer.writeBit(this.ccIndependent[i]);
      buffer.writeBits(this.ccTags[i], 4);
    }

    buffer.align();

    // an empty comment is written
    buffer.writeBits(0, 8);
  }

  public final int getElementTag()
  {
    return this.elementTag;
  }

  public final int getSize()
  {
    int bits = 34;

    if (this.monoMixdownPresent) {
      bits += 4;
    }
    if (this.stereoMixdownPresent) {
      bits += 4;
    }
    if (this.matrixMixdownPresent) {
      bits += 3;
    }
    bits += 5 * (this.frontCount + this.sideCount + this.backCount + this.ccCount) + 4 * (this.lfeCount + this.assocDataCount);

    // round up to a whole byte, then add the comment length byte
    bits += 7;
    bits &= -8;
    bits += 8;

    return bits;
  }

  /**
   * Returns the sampling index.
   */
  public final int getSamplingIndex()
  {
    return this.samplingIndex;
  }

  public final void setObjectType(int objectType)
  {
    this.objectType = objectType;
  }

  public final void setSamplingIndex(int samplingIndex)
  {
    this.samplingIndex = samplingIndex;
  }
}
