/**
 * Fixed-layout bit header: 5+5 code bits, a range flag, then optional flags and two 16-bit sizes.
 */
public class SessionHeader extends SizedPayload
{
  public boolean isConfigured;
  public boolean isLocked;
  public int widthCode;
  public int heightCode;
  public int extraBits;
  /** Use the extended section? */
  public boolean hasRange;
  public boolean hasPadding;
  public boolean hasMaxSize;
  public int minSize;
  public int maxSize;
  public boolean isEnabled;
  
  /**
   * Create a session header
   * 
   * @param widthCode
   *          int 5-bit value
   * @param heightCode
   *          int 5-bit value
   * @param hasPadding
   *          boolean flag
   */
  public SessionHeader(int widthCode, int heightCode, boolean hasPadding)
  {
    this.widthCode = widthCode;
    this.heightCode = heightCode;
    // Both constructors always write the range section.
    hasRange = true;
    this.hasPadding = hasPadding;
    hasMaxSize = false;
    minSize = 0;
    maxSize = 0;
  }

  /**
   * Create a session header with size values
   * 
   * @param widthCode
   *          int 5-bit value
   * @param heightCode
   *          int 5-bit value
   * @param hasPadding
   *          boolean flag
   * @param minSize
   *          int first 16-bit size value
   * @param maxSize
   *          int second 16-bit size value
   */
  public SessionHeader(int widthCode, int heightCode, boolean hasPadding,
      int minSize, int maxSize)
  {
    this.widthCode = widthCode;
    this.heightCode = heightCode;
    hasRange = true;
    this.hasPadding = hasPadding;
    hasMaxSize = true;
    this.minSize = minSize;
    this.maxSize = maxSize;
  }

  /**
   * Construct a scene configuration
   * 
   * @param stream
   *          BitBuffer to read data from
   * @throws BoxFormatException
   *          if unrecoverable read error occurs
   */
  public SessionHeader(BitBuffer stream)
      throws BoxFormatException
  {
    super(stream);
  }
  
  /**
   * Read header fields from the stream
   */
  public void readData()
  {
    //
    // Read header data
    //
    widthCode = super.stream.readBits(5);
    heightCode = super.stream.readBits(5);
    readRange();
  }

  /**
   * Read the range flag and, where it is set, the padding and size fields
   */
  protected final void readRange()
  {
    hasRange = super.stream.readBit();

    if (hasRange == true)
    {
      hasPadding = super.stream.readBit();
      hasMaxSize = super.stream.readBit();

      if (hasMaxSize == true)
      {
        // Read size values
        minSize = super.stream.readBits(16);
        maxSize = super.stream.readBits(16);
      }
    }
  }
  
  /**
   * Write configuration data to stream
   */
  public void writeData()
  {
    // Write code dimensions
    super.stream.writeBits(widthCode, 5);
    super.stream.writeBits(heightCode, 5);

    // Determine if a range section exists
    super.stream.writeBit(hasRange);

    if (hasRange == true)
    {
      super.stream.writeBit(hasPadding);
      super.stream.writeBit(hasMaxSize);

      if (hasMaxSize == true)
      {
        // Write size values
        super.stream.writeBits(minSize, 16);
        super.stream.writeBits(maxSize, 16);
      }
    }
  }
  
  /**
   * Return length of header in bytes
   * 
   * @return int
   */
  public int getLength()
  {
    // 11 bits: 5 width, 5 height, 1 range flag.
    int len = 11;

    if (hasRange == true)
    {
      len += 2;

      if (hasMaxSize == true)
      {
        len += 32;
      }
    }

    // Rounds up to bytes; example: 11+2+32 = 45 bits gives 6 bytes.
    return (len + 7) / 8;
  }
}
