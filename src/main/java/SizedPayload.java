/**
 * Extra data section
 */
public class SizedPayload extends FieldBase
{
  /** Payload bytes */
  private byte[] data;
  
  /**
   * default constructor
   */
  public SizedPayload()
  {
    // Every payload is built with box type 5.
    super(5);
  }
  
  /**
   * Construct any data
   * 
   * @param stream
   *          BitBuffer holding data extra data section
   * @exception BoxFormatException
   */
  public SizedPayload(BitBuffer stream)
      throws BoxFormatException
  {
    super(stream, 5);
  }
  
  /**
   * Construct extra data section from a copy of part of a buffer
   * 
   * @param buffer
   *          byte array to read from
   * @param offset
   *          int with offset to begin reading
   * @param length
   *          int with amount of bytes to read
   */
  public SizedPayload(byte[] buffer, int offset, int length)
  {
    super(5);
    
    // Allocate the buffer
    data = new byte[length];
    
    // Fill the extra data
    System.arraycopy(buffer, offset, data, 0, length);
  }
  
  /**
   * Fill extra data from the stream
   */
  public final void parseBody()
  {
    // Allocate the buffer
    data = new byte[length];

    // Fill the extra data
    System.arraycopy(stream.getBuffer(), stream.getPosition(), data, 0, length);

    // Move the stream past the data
    readData();
  }
  
  /**
   * Skip over the payload in the stream
   */
  public void readData()
  {
    // Subclasses override this to parse their fields instead of skipping.
    stream.skip(length);
  }
  
  /**
   * Write body of packet to stream
   */
  public final void writeBody()
  {
    writeData();
  }
  
  /**
   * Write the payload
   */
  public void writeData()
  {
    // If no data then nothing to write
    if (data == null)
    {
      return;
    }

    stream.writeBytes(data, 0, data.length);
  }
  
  /**
   * Return size of packet body
   * 
   * @return int size
   */
  public final int bodySize()
  {
    return getLength();
  }
  
  /**
   * Return the payload bytes
   * 
   * @return byte[] or null
   */
  public final byte[] getData()
  {
    return data;
  }

  /**
   * Return length of extra data
   * 
   * @return int
   */
  public int getLength()
  {
    // An empty payload has length 0 and writes nothing.
    if (data == null)
    {
      // No data
      return 0;
    }
    else
    {
      return data.length;
    }
  }
}
