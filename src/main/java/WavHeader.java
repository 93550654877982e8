/**This class represents WAV audio headers.
 ************************************************************************/

public class WavHeader
  extends AudioHeaderBase
{

/**Constant containing a byte array template for the 44-byte header in WAV
 * audio files.*/

  private static final byte [] HEADER_TEMPLATE = {
//                                                  //0-3
  	'R',
    'I',
    'F',
    'F',
//                                                  //4-7
    (byte)0xFF,
    (byte)0xFF,
    (byte)0xFF,
    0x7F,
//                                                  //8-11
    'W',
    'A',
    'V',
    'E',
//                                                  //12-15
    'f',
    'm',
    't',
    ' ',
//                                                  //16-19
    0x10,
    0x00,
    0x00,
    0x00,
//                                                  //20-23
    0x01,
    0x00,
    0x02,
    0x00,
//                                                  //24-27
    0x44,
    (byte)0xAC,
    0x00,
    0x00,
//                                                  //28-31
    0x10,
    (byte)0xB1,
    0x02,
    0x00,
//                                                  //32-35
    0x04,
    0x00,
    0x10,
    0x00,
//                                                  //36-39
    'd',
    'a',
    't',
    'a',
//                                                  //40-43
    (byte)0xC5,
    (byte)0xFF,
    (byte)0xFF,
    0x7F
  };

/**Creates a new WavHeader object.
 ************************************************************************/

  public WavHeader(int sampleRate, boolean sixteenBit, boolean stereo)
  {
    super(sampleRate, sixteenBit, stereo);
    resetTemplate ();
    setBitsPerSample (sixteenBit ? 16 : 8);
    setSampleRate (sampleRate);
    setStereo (stereo);
    setBlockAlign (((sixteenBit) ? (2) : (1)) * ((stereo) ? (2) : (1)));
  }

/**Sets up the basic template for WAV headers, anticipating changes later.
 ************************************************************************/

  private final void resetTemplate()
  {
    header = new byte [HEADER_TEMPLATE.length];
    System.arraycopy (HEADER_TEMPLATE, 0, header, 0, HEADER_TEMPLATE.length);
  }

/**Returns the bits per sample.
 ************************************************************************/

  public final int getBitsPerSample()
  {
    return (header [35] << 8) + header [34];
  }

/**Gets the current sample rate for the header.
 ************************************************************************/

  public final int getSampleRate()
  {
    return ((header [27] << 24) & 0xFF000000) |
           ((header [26] << 16) & 0x00FF0000) |
           ((header [25] << 8)  & 0x0000FF00) |
            (header [24]        & 0x000000FF);
  }

/**Tells if the header contains 16-bit samples.
 ************************************************************************/

  public final boolean isSixteenBit()
  {
    return getBitsPerSample() == 16;
  }

/**Tells if the header contains stereo samples.
 ************************************************************************/

  public final boolean isStereo()
  {
    return ((header [23] << 8) | (header [22] & 0xFF)) == 2;
  }

/**Sets the number of bits per sample.
 ************************************************************************/

  public final void setBitsPerSample (int bitsPerSample)
  {
    header [34] = (byte) (bitsPerSample & 0xFF);
    header [35] = (byte) ((bitsPerSample >> 8) & 0xFF);
  }

/**Sets the block align setting.
 ************************************************************************/

  public final void setBlockAlign (int blockAlign)
  {
    header [32] = (byte) (blockAlign & 0xFF);
    header [33] = (byte) ((blockAlign >> 8) & 0xFF);
  }

/**Sets the byte rate.
 ************************************************************************/

  private final void setByteRate(int byteRate)
  {
    header [28] = (byte) (byteRate & 0xFF);
    header [29] = (byte) ((byteRate >> 8) & 0xFF);
    header [30] = (byte) ((byteRate >> 16) & 0xFF);
    header [31] = (byte) ((byteRate >> 24) & 0xFF);
  }

/**Sets the sample rate.
 ************************************************************************/

  public final void setSampleRate(int sampleRate)
  {
    header [24] = (byte) (sampleRate & 0xFF);
    header [25] = (byte) ((sampleRate >> 8) & 0xFF);
    header [26] = (byte) ((sampleRate >> 16) & 0xFF);
    header [27] = (byte) ((sampleRate >> 24) & 0xFF);
    recalculateByteRate ();
  }

/**Sets whether the header contains stereo samples.
 ************************************************************************/

  public final void setStereo (boolean stereo)
  {
  	int channels = stereo ? 2 : 1;
    header [22] = (byte) (channels & 0xFF);
    header [23] = (byte) ((channels >> 8) & 0xFF);
    recalculateByteRate ();
  }

/**Calculates the byte rate.
 ************************************************************************/

  private final void recalculateByteRate()
  {
    int rate = getSampleRate ();

    if (isStereo ())
    {
      rate *= 2;
    }

    rate *= ((getBitsPerSample () >> 3) & 0xFF);
    setByteRate (rate);
  }
}
