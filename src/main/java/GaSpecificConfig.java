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
  private int channelConfiguration = 0;

  public GaSpecificConfig()
  {
    this.frameLengthFlag = false;
    this.dependsOnCoreCoder = false;
  }

  /**
   * The header's sampling index and object type are set before reading, so they stay in place if
   * channelConfiguration is not 0.
   */
  public GaSpecificConfig(BitBuffer buffer, int audioObjectType, int channelConfiguration, int rate)
  {
    this.channelConfiguration = channelConfiguration;
    this.header.setSamplingIndex(AudioSpecificConfig.getScaleFactorBandIndex(rate));
    this.header.setObjectType(audioObjectType);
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

    // the header is only part of the stream for channel configuration 0
    if (this.channelConfiguration == 0)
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

    if (this.channelConfiguration == 0)
      this.header.write(buffer);
  }

  /**
   * Result is in bits: three one-bit flags, 14 more with a core coder delay, then the header for
   * channel configuration 0.
   */
  public final int size()
  {
    int i = 3;

    if (this.dependsOnCoreCoder) {
      i += 14;
    }

    if (this.channelConfiguration == 0) {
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
