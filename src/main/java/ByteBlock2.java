/*
 * Reads and writes a byte run that starts, after byte alignment, with the 32-bit code 434. read
 * collects one 8-bit value per step until the next 24 bits equal 1, and it stops with the buffer
 * positioned at that marker. write sends the code and the stored bytes back out, and getSize
 * reports that length in bytes.
 */
import java.util.Vector;

public class ByteBlock2
{
  private int length;
  private byte[] data;

  public ByteBlock2(BitBuffer buffer)
  {
    read(buffer);
  }

  public final void read(BitBuffer buffer)
  {
    buffer.align();

    if (buffer.readBits(32) != 434) {
      // No code 434 here, so the 32 bits are put back. A new object keeps length 0, and so write
      // emits nothing and getSize returns 0.
      buffer.rewind(-32);
      return;
    }

    Vector bytes = new Vector();
    byte value = 0;

    // collect bytes up to the next 24-bit marker
    while (buffer.readBits(24) != 1) {
      buffer.rewind(-24);
      value = (byte)buffer.readBits(8);

      bytes.addElement(new Byte(value));
    }

    // Step back over the 24-bit marker so that the next reader starts on it.
    buffer.rewind(-24);

    this.length = bytes.size();
    this.data = new byte[this.length];

    for (int i = 0; i < this.length; i++) {
      this.data[i] = ((Byte)bytes.elementAt(i)).byteValue();
    }

    bytes.removeAllElements();
  }

  public final void write(BitBuffer buffer)
  {
    if (this.length > 0) {
      buffer.align();

      buffer.writeBits(434, 32);

      for (int i = 0; i < this.length; i++)
        buffer.writeBits(this.data[i], 8);
    }
  }

  public final int getSize()
  {
    // Four bytes for the code plus the data; for example, 3 data bytes give 7.
    return this.length > 0 ? 4 + this.length : 0;
  }
}
