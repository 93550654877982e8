/**
 * Fixed-layout bit header: 5+5 code bits, a range flag, then optional flags and two 16-bit sizes.
 */
public class SessionHeader extends SizedPayload
{
  public boolean isConfigured;
  public boolean isLocked;
  public int nodeIdBits;
  public int routeIdBits;
  public int extraBits;
  /** Use the extended section? */
  public boolean hasRange;
  public boolean hasPadding;
  public boolean hasSize;
  public int width;
  public int height;
  public boolean useNames;
  
  /**
   * Create a session header
   * 
   * @param nodeIdBits
   *          int 5-bit value
   * @param routeIdBits
   *          int 5-bit value
   * @param hasPadding
   *          boolean flag
   */
  public SessionHeader(int nodeIdBits, int routeIdBits, boolean hasPadding)
  {
    this.nodeIdBits = nodeIdBits;
    this.routeIdBits = routeIdBits;
    // Both constructors always write the range section.
    hasRange = true;
    this.hasPadding = hasPadding;
    hasSize = false;
    width = 0;
    height = 0;
  }

  /**
   * Create a session header with size values
   * 
   * @param nodeIdBits
   *          int 5-bit value
   * @param routeIdBits
   *          int 5-bit value
   * @param hasPadding
   *          boolean flag
   * @param width
   *          int first 16-bit size value
   * @param height
   *          int second 16-bit size value
   */
  public SessionHeader(int nodeIdBits, int routeIdBits, boolean hasPadding,
      int width, int height)
  {
    this.nodeIdBits = nodeIdBits;
    this.routeIdBits = routeIdBits;
    hasRange = true;
    this.hasPadding = hasPadding;
    hasSize = true;
    this.width = width;
    this.height = height;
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
    nodeIdBits = super.stream.readBits(5);
    routeIdBits = super.stream.readBits(5);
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
      hasSize = super.stream.readBit();

      if (hasSize == true)
      {
        // Read size values
        width = super.stream.readBits(16);
        height = super.stream.readBits(16);
      }
    }
  }
  
  /**
   * Write configuration data to stream
   */
  public void writeData()
  {
    // Write the id bit widths
    super.stream.writeBits(nodeIdBits, 5);
    super.stream.writeBits(routeIdBits, 5);

    // Determine if a range section exists
    super.stream.writeBit(hasRange);

    if (hasRange == true)
    {
      super.stream.writeBit(hasPadding);
      super.stream.writeBit(hasSize);

      if (hasSize == true)
      {
        // Write size values
        super.stream.writeBits(width, 16);
        super.stream.writeBits(height, 16);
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
    // 11 bits: 5 for nodeIdBits, 5 for routeIdBits, 1 range flag.
    int len = 11;

    if (hasRange == true)
    {
      len += 2;

      if (hasSize == true)
      {
        len += 32;
      }
    }

    // Rounds up to bytes; example: 11+2+32 = 45 bits gives 6 bytes.
    return (len + 7) / 8;
  }
}
