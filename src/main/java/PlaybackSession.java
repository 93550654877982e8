import java.io.IOException;
import java.util.Hashtable;

/**
 * Builds the generated header tracks for a media source
 */
public class PlaybackSession
{
  /**
   * Unused in this class.
   */
  private static final float[] gainWeights = new float[] { 0.3f, 0.0f, 0.7f };
  
  private MediaService source;
  private TrackInfo[] tracks;
  private byte[] header;
  private int primaryTrackId;
  private ContainerBox primaryStream;
  private byte[] initSegment;
  private StreamBuffer initTrack;
  private int secondaryTrackId;
  private ContainerBox secondaryStream;
  private byte[] secondarySegment;
  private StreamBuffer secondaryTrack;
  private SessionHeader sessionHeader;
  private Hashtable contextTable = new Hashtable();
  private int fallbackDuration;
  private int defaultDuration;
  private int textDuration;
  private int keyTrackId;
  private boolean multiTrack;
  private int totalWidth;
  private int maxHeight;
  
  /**
   * indicating a playback instance
   * 
   * @param source
   *          MediaService interface to stream resources
   *          with
   * @throws IOException
   *           if instance creation fails
   */
  public PlaybackSession(MediaService source)
      throws IOException
  {
    this(source, 0, 0);
  }
  
  /**
   * indicating a playback instance
   * 
   * @param source
   *          MediaService interface to stream resources
   *          with
   * @param initialDuration
   *          int preset id for the first track of type 5 (0 for none)
   * @param videoDuration
   *          int preset id for the first track of sample type 32
   *          or 194 (0 for none)
   * @throws IOException
   *           if instance creation fails
   */
  public PlaybackSession(MediaService source, int initialDuration,
      int videoDuration)
      throws IOException
  {
    this.source = source;
    this.fallbackDuration = initialDuration;
    this.defaultDuration = videoDuration;

    // Obtain the tracks of the source
    tracks = this.source.getTracks();
    
    if (tracks != null)
    {
      int sessions = 0;
      // Multi-track layout needs every counted visual track to have dimensions.
      boolean visual = true;

      // Aggregate viewport width
      for (int i = 0; i < tracks.length; i++)
      {
        TrackInfo track = tracks[i];
        int type = track.getSampleType();

        if ((type == 32) || (type == 194)
            || (type == 108)
            || (type == 109))
        {
          sessions++;

          // all of them must have dimensions
          visual &= track.hasDimensions();

          totalWidth += track.getWidth();
          maxHeight = Math.max(track.getHeight(), maxHeight);
        }
      }

      // set multi-part flag
      multiTrack = ((sessions > 1) && (visual == true));

      if (multiTrack == true)
      {
        sessionHeader = new SessionHeader(10, 10, true, totalWidth,
            maxHeight);
      }
      else
      {
        sessionHeader = new SessionHeader(10, 10, true);
      }

      // Locate default sessions
      computeDefaults();

      if (this.source.supportsRegistry() == true)
      {
        // Locate key track
        computeKeyTrack();
      }
      else
      {
        // No key track
        keyTrackId = 0;
      }

      // Highest id in use
      int assignedId = 0;

      // Generated ids must exceed every preset and every track id so they cannot collide.
      if (fallbackDuration > assignedId)
      {
        assignedId = fallbackDuration;
      }

      if (defaultDuration > assignedId)
      {
        assignedId = defaultDuration;
      }

      // Find channel with highest number
      for (int i = 0; i < tracks.length; i++)
      {
        // Obtain track number
        int id = tracks[i].getChannelCount();

        if (id > assignedId)
        {
          assignedId = id;
        }
      }

      // Assign ids to the two generated tracks
      primaryTrackId = assignedId + 1;
      secondaryTrackId = assignedId + 2;

      // Built after the ids are set because the boxes carry primaryTrackId and secondaryTrackId.
      header = buildInitSegment();
      // buildPrimaryHeader returns null on a write error, which fails the session.
      initSegment = buildPrimaryHeader();
      if (initSegment == null)
      {
        throw new IOException("Scene header could not be written");
      }
      
      byte[][] initData = new byte[1][];
      int[] initSizes = new int[1];
      long[] initTimes = new long[1];
      
      initData[0] = initSegment;
      initSizes[0] = initSegment.length;
      initTimes[0] = 0;
      
      // construct primary stream
      initTrack = new StreamBuffer(1, initData, initSizes, initTimes, (primaryTrackId == keyTrackId));
      
      // If the source does not take the track, the buffer finishes on flush.
      initTrack.setFinishOnFlush(!this.source.canOpen(initTrack));
      
      secondarySegment = buildSecondaryTable();

      byte[][] sessionData = new byte[1][];
      int[] sessionSizes = new int[1];
      long[] sessionTimes = new long[1];

      sessionData[0] = secondarySegment;
      sessionSizes[0] = secondarySegment.length;
      sessionTimes[0] = 0;

      //
      // construct secondary stream
      //
      secondaryTrack = new StreamBuffer(1, sessionData, sessionSizes, sessionTimes,
          (secondaryTrackId == keyTrackId));

      secondaryTrack.setFinishOnFlush(!this.source.canClose(secondaryTrack));
    }
    else
    {
      // A source that reports no tracks is rejected.
      throw new IOException("Playback of this content type is not supported");
    }
  }
  
  /**
   * Create a playback source
   * 
   * @param channel
   *          id of source channel
   * @return ClefNode
   */
  public static final ClefNode createSource(int channel)
  {
    TieNode retainer = new TieNode(channel);
    ClefNode source = new ClefNode(retainer);
    
    return source;
  }
  
  /**
   * Create a framed packetizer
   * 
   * @param channel
   *          id of source channel
   * @return PairNode
   */
  public static final PairNode createFramedPacketizer(int channel)
  {
    // Construct container
    ChordNode container = new ChordNode(channel);
    LinkNode named = new LinkNode(container);
    
    RestNode anchor = new RestNode();
    PairNode pair = new PairNode(named, anchor);
    
    return pair;
  }
  
  /**
   * Create a plain packetizer
   * 
   * @param channel
   *          id of source channel
   * @return PairNode
   */
  public static final PairNode createPlainPacketizer(int channel)
  {
    // Construct container
    CenterNode container = new CenterNode(channel);
    LinkNode named = new LinkNode(container);

    RestNode anchor = new RestNode();
    PairNode pair = new PairNode(named, anchor);

    return pair;
  }
  
  /**
   * Generate scene header
   * 
   * @return byte[] or null if writing fails
   */
  private final byte[] buildPrimaryHeader()
  {
    // Components are laid out left to right, centered on x = 0; example: widths 320 and 640 start
    // at -480.
    int xOffs = -totalWidth / 2;

    // Create slot
    IndexedSlot dummySlot = new DefaultSlot(1, sessionHeader,
        contextTable);

    // Setup scene header
    SceneHeader info = new SceneHeader(dummySlot);
    ComponentGroup group = new ComponentGroup(info);

    int codecId = 10;

    // Write node list
    for (int i = 0; i < tracks.length; i++)
    {
      SceneNode2 pool = null;
      boolean rightSized = false;

      if ((tracks[i].getSampleType() == 32)
          || (tracks[i].getSampleType() == 194))
      {
        pool = createPlainPacketizer(1);

        // include in geometric calculations
        rightSized = true;
      }
      else if (tracks[i].getTrackType() == 5)
      {
        pool = createSource(2);
      }
      else if ((tracks[i].getSampleType() == 108)
          || (tracks[i].getSampleType() == 109))
      {
        pool = createFramedPacketizer(3);

        // include in geometric calculations
        rightSized = true;
      }
      else
      {
        continue;
      }
      
      if (rightSized == true)
      {
        if (multiTrack == true)
        {
          // Position component
          float xPos = xOffs + (tracks[i].getWidth() / 2);
          // Shorter tracks are centered vertically within the tallest height.
          float yPos = ((float) (maxHeight - tracks[i].getHeight())) / 2.0f;

          PathShape shape = new PathShape(codecId++, sessionHeader, contextTable,
              xPos, yPos, pool);
          
          // Advance xOffs
          xOffs += tracks[i].getWidth();
          
          // Add the shape to header root set
          dummySlot.add(shape);
        }
        else
        {
          // Add non positioned node to header root set
          dummySlot.add(pool);
        }
      }
      else
      {
        // Add non positioned node to header root set
        dummySlot.add(pool);
      }
    }
    
    //
    // Add source specific context data
    //
    SceneNode2 spi = source.findNode(sessionHeader, contextTable);
    if (spi != null)
    {
      dummySlot.add(spi);
    }

    //
    // Write container as byte array
    //
    try
    {
      // Initial buffer size; the byte count actually written is copied out below.
      BitBuffer temp = new BitBuffer(5000);
      group.write(temp, sessionHeader, contextTable);
      
      int segmentSize = temp.getSize();
      byte[] segment = new byte[segmentSize];
      System.arraycopy(temp.getBuffer(), 0, segment, 0, segmentSize);

      return segment;
    }
    catch (ParseException ignored)
    {
    }
    // Null tells the caller writing failed.
    return null;
  }
  
  /**
   * Create a segment table header for the stream
   * 
   * @return byte[] segment table
   */
  private final byte[] buildInitSegment()
  {
    // Setup primary track box
    TrackHeader trackHeader = new TrackHeader(1, 3, 5000, 0, 0, sessionHeader);

    // Create an empty config box
    ConfigBox config = new ConfigBox();

    // Construct the track
    if (keyTrackId != 0)
    {
      // Include key track mapping
      primaryStream = new ContainerBox(primaryTrackId, trackHeader,
          config, keyTrackId);
    }
    else
    {
      // The key track is not known here, because computeKeyTrack runs before this, so keyTrackId
      // is already set.
      primaryStream = new ContainerBox(primaryTrackId, trackHeader,
          config);
    }
    
    // Setup secondary track box
    trackHeader = new TrackHeader(255, 1, 5000, 0, 0, null);

    // Create a config box
    config = new ConfigBox();
    
    // Construct the track
    secondaryStream = new ContainerBox(secondaryTrackId, trackHeader,
        config);

    // Create header table
    AttributeBox table = new AttributeBox(1, primaryStream, secondaryStream);
    
    return table.toBytes();
  }
  
  /**
   * Generate segment table header
   * 
   * @return byte[] table header blob
   */
  private final byte[] buildSecondaryTable()
  {
    // Construct a list of header entries
    ElementList list = new ElementList();
    ArrayBox header;
    GroupBox nestedHeader;
    // Only the first visual track and the first type 5 track take the default id.
    int videoId = defaultDuration;
    int audioId = fallbackDuration;

    for (int i = 0; i < tracks.length; i++)
    {
      int mediaId = 0;
      int payloadId = tracks[i].getChannelCount();

      if ((tracks[i].getSampleType() == 32)
          || (tracks[i].getSampleType() == 194))
      {
        mediaId = 1;

        // The first visual track and the first type 5 track may take a preset id instead of
        // their own.
        if (videoId != 0)
        {
          // Use preset id
          payloadId = videoId;
          videoId = 0;
        }
      }
      else if (tracks[i].getTrackType() == 5)
      {
        mediaId = 2;

        if (audioId != 0)
        {
          // Use preset id
          payloadId = audioId;
          audioId = 0;
        }
      }
      else if ((tracks[i].getSampleType() == 108)
          || (tracks[i].getSampleType() == 109))
      {
        mediaId = 3;
      }
      else
      {
        // Other data is skipped
        continue;
      }
      
      byte[] extraData = tracks[i].getPayload();
      SizedPayload extra = null;
      if (extraData != null)
      {
        // Wrap extra data
        extra = new SizedPayload(extraData, 0, extraData.length);
      }

      // Create track info box
      TrackHeader trackHeader = new TrackHeader(tracks[i].getSampleType(), tracks[i].getTrackType(),
          tracks[i].getBitrate(), 0, 0, extra);

      // Create an empty config box
      ConfigBox config = new ConfigBox();
      
      Object dependent = null;

      ContainerBox stream;

      // Every track except the key track refers to it when a key track exists.
      if ((payloadId != keyTrackId) && (keyTrackId != 0))
      {
        // Refer to the key track
        stream = new ContainerBox(payloadId, trackHeader, config, keyTrackId);
      }
      else
      {
        stream = new ContainerBox(payloadId, trackHeader, config);
      }

      nestedHeader = new GroupBox(mediaId, stream);
      
      // Add the session to list
      header = new ArrayBox(nestedHeader);
      // Inserted at index 0, so entries end up in reverse track order.
      list.add(0, header);
    }
    
    return list.toBytes();
  }
  
  /**
   * Obtain a particular track
   * 
   * @param trackId
   *          id of desired track
   * @return StreamSource source
   * @throws IOException
   *           if obtaining the track fails
   */
  public final StreamSource getTrack(int trackId)
      throws IOException
  {
    // Generated ids are served locally; every other id goes to the source.
    if (trackId == primaryTrackId)
    {
      // primary track
      return initTrack;
    }
    else if (trackId == secondaryTrackId)
    {
      // secondary track
      return secondaryTrack;
    }
    else
    {
      // obtain track from source
      return source.openSource(trackId, (trackId == keyTrackId));
    }
  }
  
  /**
   * Obtain the section table header
   * 
   * @return byte[] section table
   */
  public final byte[] getHeader()
  {
    return header;
  }
  
  /**
   * Is the given session the key track?
   * 
   * @param sessionId
   *          int session id
   * @return boolean
   */
  public final boolean isKeyTrack(int sessionId)
  {
    return (sessionId == keyTrackId);
  }
  
  /**
   * Locate default sessions
   */
  private final void computeDefaults()
  {
    for (int i = 0; i < tracks.length; i++)
    {
      // Obtain the session id
      int streamId = tracks[i].getChannelCount();

      if ((tracks[i].getSampleType() == 32)
          || (tracks[i].getSampleType() == 194))
      {
        // The first matching track fills each default, unless a preset was given.
        if (defaultDuration == 0)
        {
          // Use this as default id
          defaultDuration = streamId;
        }
      }
      else if (tracks[i].getTrackType() == 5)
      {
        if (fallbackDuration == 0)
        {
          // Use this as default id
          fallbackDuration = streamId;
        }
      }
      else if ((tracks[i].getSampleType() == 108)
          || (tracks[i].getSampleType() == 109))
      {
        if (textDuration == 0)
        {
          // Use this as default id
          textDuration = streamId;
        }
      }
    }
  }
  
  /**
   * Determine the key track
   */
  private final void computeKeyTrack()
  {
    // Assume no key track
    keyTrackId = 0;

    for (int i = 0; i < tracks.length; i++)
    {
      int streamId = tracks[i].getChannelCount();

      // Falls back to the first track, but the last type 5 track wins.
      if (keyTrackId == 0)
      {
        // Start choosing anything
        keyTrackId = streamId;
      }

      if ((tracks[i].getSampleType() == 32)
          || (tracks[i].getSampleType() == 194))
      {
      }
      else if (tracks[i].getTrackType() == 5)
      {
        // Type 5 becomes preferred key track
        keyTrackId = streamId;
      }
      else if ((tracks[i].getSampleType() == 108)
          || (tracks[i].getSampleType() == 109))
      {
      }
    }
  }
}
