/**
 * At read time, decides whether a FrameHeader follows. With more than 32 bits left it peeks at the
 * next 32-bit code and rewinds, so that a header parse starts at that code. Only codes 288 to 303
 * produce a header; anything else, or too few bits, marks the layer empty. An empty layer writes
 * nothing and has size 0.
 */
public class OptionalLayer
{
  private boolean empty = true;
  private FrameHeader layer;

  public OptionalLayer(BitBuffer buffer)
  {
    read(buffer);
  }

  public OptionalLayer() {
  }

  public final void read(BitBuffer buffer) {
    if (buffer.bitsLeft() > 32) {
      // peek at the next code without consuming it
      int code = buffer.readBits(32);
      buffer.rewind(-32);
      if ((code >= 288) && (code <= 303)) {
        this.empty = false;

        this.layer = new FrameHeader();
        this.layer.read(buffer);
      } else {
        this.empty = true;
      }
    } else {
      this.empty = true;
    }
  }

  public final void write(BitBuffer buffer) {
    if (!this.empty)
      this.layer.write(buffer);
  }

  public final boolean isEmpty()
  {
    return this.empty;
  }

  public final int size()
  {
    return !this.empty ? this.layer.byteSize() : 0;
  }
}
