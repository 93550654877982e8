/**
 * The flags are read and written in stream order, and size counts the same bits, so all three must
 * change together.
 */
public class GaSpecificConfig
  implements BitWritable
{
  private boolean frameLengthFlag;
  private boolean dependsOnCoreCoder;
  private int coreCoderDelay;
  private boolean extensionFlag;
  public ProgramConfigElement header = new ProgramConfigElement();
  private int variant = 0;

  public GaSpecificConfig()
  {
    this.frameLengthFlag = false;
    this.dependsOnCoreCoder = false;
  }

  /**
   * The header's sampling index and object type are set before reading, so they stay in place if
   * variant is not 0.
   */
  public GaSpecificConfig(BitBuffer buffer, int mode, int variant, int rate)
  {
    this.variant = variant;
    this.header.setSamplingIndex(AudioSpecificConfig.getScaleFactorBandIndex(rate));
    this.header.setObjectType(mode);
    read(buffer);
  }

  public final void read(BitBuffer buffer)
  {
    this.frameLengthFlag = buffer.readBit();
    this.dependsOnCoreCoder = buffer.readBit();

    if (this.dependsOnCoreCoder) {
      this.coreCoderDelay = buffer.readBits(14);
    }

    this.extensionFlag = buffer.readBit();

    // the header is only part of the stream for variant 0
    if (this.variant == 0)
      this.header.read(buffer);
  }

  public final void write(BitBuffer buffer)
  {
    buffer.writeBit(this.frameLengthFlag);
    buffer.writeBit(this.dependsOnCoreCoder);

    if (this.dependsOnCoreCoder) {
      buffer.writeBits(this.coreCoderDelay, 14);
    }

    buffer.writeBit(this.extensionFlag);

    if (this.variant == 0)
      this.header.write(buffer);
  }

  /**
   * Result is in bits: three one-bit flags, 14 more with a core coder delay, then the header for
   * variant 0.
   */
  public final int size()
  {
    int i = 3;

    if (this.dependsOnCoreCoder) {
      i += 14;
    }

    if (this.variant == 0) {
      i += this.header.getSize();
    }

    return i;
  }

  public final int getHeaderSize()
  {
    return this.header.getElementTag();
  }

  public final int getHeaderCount()
  {
    return this.header.getSamplingIndex();
  }
}
