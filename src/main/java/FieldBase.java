/**
 * Base for boxes of a given type
 */
public abstract class FieldBase extends Box
{
  /**
   * Construct an empty box
   * 
   * @param type
   *          int box type
   */
  public FieldBase(int type)
  {
    super(type);
  }
  
  /**
   * Construct box from data stream
   * 
   * @param stream
   *          BitBuffer holding box data
   * @param type
   *          int box type
   * @throws BoxFormatException
   *           if extract fails
   */
  public FieldBase(BitBuffer stream, int type)
      throws BoxFormatException
  {
    super(stream, type);
  }
  
  /**
   * Construct a box from existing binary
   * 
   * @param buffer
   *          byte array containing data
   * @param offset
   *          int with offset to begin reading
   * @param length
   *          int length of data
   * @throws BoxFormatException
   *           thrown if read of data fails
   */
  public FieldBase(byte[] buffer, int offset, int length)
      throws BoxFormatException
  {
    // Builds a box from a slice of an existing byte array; read failures surface as
    // BoxFormatException.
    super(buffer, offset, length);
  }
}
