/**
 * parse reads a 32-bit code, an optional 4-bit version and 3-bit priority, and a 4-bit type; types
 * 1 and 2 add signal fields. It then moves to the next 24-bit marker and reads each user data
 * block that starts with code 434, keeping only the last. With defaultsOnly it reads none of this
 * and sets type 1. For type 1 a FrameWriter follows. write emits start code 437, the fields, byte
 * padding, the user data and the frame. size counts bytes. For example, with no id, type 1 and no
 * signal type: 33 plus 4 plus 1 is 38 bits, which makes 5 bytes.
 */
public class VisualObject
{
  private boolean identified = false;
  private int verId;
  private int priority;
  private int type;
  private boolean signalTypePresent = false;
  private int videoFormat;
  private boolean videoRange;
  private boolean colourDescription;
  private int colourPrimaries;
  private int transferCharacteristics;
  private int matrixCoefficients;
  private ByteBlock2 userData;
  private FrameWriter videoObject;

  public VisualObject(BitBuffer buffer, boolean defaultsOnly)
  {
    parse(buffer, defaultsOnly);
  }

  public VisualObject(BitBuffer buffer)
  {
    read(buffer);
  }

  public final void read(BitBuffer buffer) {
    parse(buffer, false);
  }

  private void parse(BitBuffer buffer, boolean defaultsOnly) {
    if (!defaultsOnly) {
      buffer.readBits(32);
      this.identified = buffer.readBit();
      if (this.identified) {
    	verId = buffer.readBits(4);
        priority = buffer.readBits(3);
      }

      type = buffer.readBits(4);
      if ((type == 1) || (type == 2)) {
        readSignalType(buffer);
      }

      skipToMarker(buffer);

      while (buffer.readBits(32) == 434) {
        buffer.rewind(-32);
        userData = new ByteBlock2(buffer);
      }
      buffer.rewind(-32);
    }
    else {
      identified = false;
      type = 1;
      signalTypePresent = false;
    }

    switch (type) {
    case 1:
      videoObject = new FrameWriter(buffer);
      break;
    }
  }

  private void readSignalType(BitBuffer buffer) {
    signalTypePresent = buffer.readBit();
    if (signalTypePresent) {
      videoFormat = buffer.readBits(3);
      videoRange = buffer.readBit();
      colourDescription = buffer.readBit();
      if (colourDescription) {
        colourPrimaries = buffer.readBits(8);
        transferCharacteristics = buffer.readBits(8);
        matrixCoefficients = buffer.readBits(8);
      }
    }
  }

  public final void write(BitBuffer buffer) {
    buffer.writeStartCode(437);
    buffer.writeBit(identified);
    if (identified) {
      buffer.writeBits(verId, 4);
      buffer.writeBits(priority, 3);
    }
    buffer.writeBits(type, 4);
    if ((type == 1) || (type == 2)) {
      writeSignalType(buffer);
    }
    buffer.padToByte();

    if (userData != null) {
      userData.write(buffer);
    }
    switch (type) {
    case 1:
      videoObject.write(buffer);
      break;
    }
  }

  private void writeSignalType(BitBuffer buffer) {
    buffer.writeBit(signalTypePresent);
    if (signalTypePresent) {
      buffer.writeBits(videoFormat, 3);
      buffer.writeBit(videoRange);
      buffer.writeBit(colourDescription);
      if (colourDescription) {
        buffer.writeBits(colourPrimaries, 8);
        buffer.writeBits(transferCharacteristics, 8);
        buffer.writeBits(matrixCoefficients, 8);
      }
    }
  }

  public final FrameWriter getSection() {
    return videoObject;
  }

  public final int getMode() {
    return type;
  }

  public final int size() {
    int n = 33 + (identified ? 7 : 0);
    n += 4;
    if ((type == 1) || (type == 2)) {
      n += extraSize();
    }
    n = (n + 7) / 8;

    if (userData != null) {
      n += userData.getSize();
    }
    switch (type) {
    case 1:
      n += videoObject.size();
      break;
    }

    return n;
  }

  private int extraSize()
  {
    int n = 1;

    if (signalTypePresent) {
      n += 5;

      if (colourDescription) {
        n += 24;
      }
    }

    return n;
  }

  // moves to the next 24-bit marker
  private void skipToMarker(BitBuffer buffer) {
    buffer.align();

    while ((buffer.bitsLeft() >= 32) && 
      (buffer.readBits(24) != 1)) {
      buffer.rewind(-16);
    }

    buffer.rewind(-24);
  }
}
