/**
 * Holds the properties of one media track, exposed only through getters, with hasDimensions
 * deciding from width and height whether the track has a usable size.
 */
public class TrackInfo
{
  private int channelCount;
  private int trackType;
  private int sampleType;
  private int bitrate;
  private byte[] payload;
  private ExtraData extraData;
  private int width;
  private int height;
  
  public final int getBitrate()
  {
    return bitrate;
  }
  
  public final byte[] getPayload()
  {
    return payload;
  }
  
  public final ExtraData getExtraData()
  {
    return extraData;
  }
  
  public final int getChannelCount()
  {
    return channelCount;
  }
  
  public final int getHeight()
  {
    return height;
  }
  
  public final int getSampleType()
  {
    return sampleType;
  }
  
  public final int getTrackType()
  {
    return trackType;
  }
  
  public final int getWidth()
  {
    return width;
  }
  
  public final boolean hasDimensions()
  {
    // Both sides must be positive, so 640 by 0 gives false.
    return width > 0 && height > 0;
  }
}
