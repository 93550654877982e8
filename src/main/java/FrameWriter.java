/**
 * read takes a 32-bit code and stores it minus 256 as the object id, then reads an optional layer.
 * write emits start code 256 plus the id and then the layer, so the id round-trips. size counts 4
 * code bytes plus the layer.
 */
public class FrameWriter
{
  private int objectId = 0;
  private OptionalLayer layer  = new OptionalLayer();

  public FrameWriter(BitBuffer buffer) {
    read(buffer);
  }

  public FrameWriter() {
  }

  public final void read(BitBuffer buffer) {
    this.objectId = (buffer.readBits(32) - 256);
    this.layer = new OptionalLayer(buffer);
  }

  public final void write(BitBuffer buffer)
  {
    buffer.writeStartCode(256 + this.objectId);
    this.layer.write(buffer);
  }

  public final OptionalLayer getBody()
  {
    return this.layer;
  }

  public final int size()
  {
    return 4 + this.layer.size();
  }
}
