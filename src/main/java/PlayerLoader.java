import java.io.IOException;

/**
 * Holds the process-wide choice of channel driver class; all state is static and is set up once by
 * the static initializer.
 */
public class PlayerLoader
{
  /** Handler class in use */
  private static Class handlerClass = null;
  
  /** Did the handler report itself active? */
  private static boolean available = false;
  
  /** Initialized yet? */
  private static boolean initialized = false;
  
  /** Default handler class */
  private static Class defaultHandlerClass = null;

  /**
   * Runs init() on first use of the class, so isAvailable() and createProcessor() always see the
   * result of a load attempt.
   */
  static
  {
    //
    // Do full media load
    //
    init();
  }
  
  /**
   * Are media interfaces available?
   * 
   * @return boolean
   */
  public static boolean isAvailable()
  {
    // Stays false if no handler class could be loaded or the loaded one did not report itself
    // active.
    return available;
  }

  /**
   * Get a stream processor for decoding a stream
   * 
   * @param type
   *          int object type
   * @param box
   *          GroupBox
   * @param svc
   *          ServiceSession
   * @param cnv
   *          SyncClock
   * @param info
   *          SampleTable
   * @param pc
   *          SoundControl
   * @param extrinsic
   *          SizedPayload
   * @return TrackRenderer or null
   * @exception IOException
   */
  public static TrackRenderer createProcessor(int type, GroupBox box, ServiceSession svc,
      SyncClock cnv, SampleTable info, SoundControl pc,
      SizedPayload extrinsic)
      throws IOException
  {
    // Stays null unless class "MediaChannel" can be loaded and instantiated; every failure here falls
    // through to a null return.
    MediaChannel media = null;
    TrackRenderer proc = null;

    Class tempClass = null;
    try
    {
      tempClass = Class.forName("MediaChannel");
    }
    catch (Exception ex)
    {
    }
    
    if (tempClass != null)
    {
      try
      {
        media = (MediaChannel) tempClass.newInstance();
      }
      catch (Exception ex)
      {
      }
    }

    if (media != null)
    {
      // Without a handler class no channel driver can be built, so the processor is not attempted
      // at all.
      if (handlerClass == null)
      {
        // No handler class
        media = null;
      }
    }

    if (media != null)
    {
      Class procClass = null;

      try
      {

        // Determine which class to use
        switch (type)
        {
          // Type 64 depends on the audio object type in the extra data; with no extra data, or an
          // object type other than 1 to 3, no processor is chosen.
          case 64:
          {
            // Only some audio object types are handled
            if (extrinsic != null)
            {
              // Throws ClassCastException if extrinsic is not an AudioSpecificConfig; the
              // Throwable catch below turns that into a null result.
              AudioSpecificConfig asc = (AudioSpecificConfig) extrinsic;

              switch (asc.getAudioObjectType())
              {
                case 1:
                case 2:
                case 3:
                {
                  procClass = Class.forName("AacRenderer");
                  break;
                }

                default:
                  break;
              }
            }
            break;
          }

          case 102:
          case 103:
          case 104:
          {
            procClass = Class.forName("AacRenderer");
            break;
          }

          case 105:
          case 107:
            procClass = Class.forName("Mp3Renderer");
            break;
        }
      }
      catch (Throwable ignored)
      {
      }
      
      // Any type not listed leaves procClass null, and the method returns null.
      if (procClass != null)
      {
        // Open specific media class
        ChannelDriver chan = null;

        try
        {
          // Setup the media interface
          proc = (TrackRenderer)procClass.newInstance();

          // A new driver instance is made per processor; the one created in init() was closed and
          // is not reused.
          chan = (ChannelDriver)handlerClass.newInstance();

          // Determine what pipe stream the media interface will be
          // synchronized with, if any
          FrameHandler2 ph = pc.getFrameHandler();
          
          PipeStream stream = null;
          
          // With no frame handler the driver gets a null stream and runs unsynchronized.
          if (ph != null)
          {
            // Yes, create a media pipe stream to synchronize with
            stream = new PipeStream(box.getGroupId(),
                box.getBox(0).getTrack(), ph);
          }
          
          chan.setStream(stream);

          media.setDriver(chan);
          
          chan.setSoundState(pc);
          
          // The listener and table entry are registered before proc.init so the processor can see
          // them; the catch below undoes both if anything throws.
          pc.addListener(media);
          
          info.put(box.getGroupId(), media);

          // Initialize the processor
          proc.init(box, svc, cnv, media);

        }
        catch (Throwable t)
        {
          // Close media interface, if any
          if (chan != null)
          {
            chan.close();
          }

          // This runs even if the failure came before addListener or put, so removal must tolerate
          // an absent entry.
          pc.removeListener(media);
          
          info.remove(box.getGroupId());
          proc = null;
        }
      }
    }

    return proc;
  }

  /**
   * Open and close the default handler once with a silent output
   */
  private static void initDefaultHandler()
  {
    try
    {
      if (defaultHandlerClass != null)
      {
        // Uses a silent output so opening and closing the default driver produces no sound.
        ChannelDriver chan = (ChannelDriver) defaultHandlerClass.newInstance();
        chan.setOutput(new NullAudioOutput());
        chan.close();
      }
    }
    catch (Throwable ex)
    {
      // Ignore any errors
    }
  }

  /**
   * Load the native interface(s)
   */
  public static void init()
  {
    // Check if this has already run
    if (initialized == true)
    {
      // Guards against running the load twice; the check is not synchronized, so concurrent first
      // calls could both proceed.
      return;
    }

    // Set before loading, so a failed load is not retried on a later call.
    initialized = true;

    try
    {
      LibraryLoader.loadLibraries();
    }
    catch (Throwable ex)
    {
    }

    try
    {
      VideoStreamDecoder.loadNativeClass();
    }
    catch (Throwable ex)
    {
    }

    // Handler "iv" is tried only with native support; any failure leaves handlerClass null, so the
    // fallback below is tried.
    if (handlerClass == null)
    {
      if (Platform.hasNativeSupport())
      {
        try
        {
          // Assigned before probing; if instantiation or isActive throws, the catch clears it.
          handlerClass = Class.forName("iv");

          //
          // Setup driver instance
          //
          ChannelDriver chan = (ChannelDriver) handlerClass.newInstance();

          chan.setStream((PipeStream) null);

          available = chan.isActive();
          chan.close();
          
          //
          // Remember the default handler class
          //
          defaultHandlerClass = handlerClass;
        }
        catch (Exception ex)
        {
          handlerClass = null;
        }
      }
    }

    // Fallback driver when the native one was not selected; it never becomes the default handler
    // class.
    if (handlerClass == null)
    {
      try
      {
        handlerClass = Class.forName("JavaSoundDriver");

        //
        // Setup channel instance
        //
        ChannelDriver chan = (ChannelDriver) handlerClass.newInstance();
        chan.setStream((PipeStream) null);

        available = chan.isActive();
        chan.close();
      }
      catch (Exception ex)
      {
      }
    }

    // Does nothing unless "iv" passed the whole probe, since only then is defaultHandlerClass set.
    initDefaultHandler();
  }

  /**
   * Audio output that does nothing
   */
  static class NullAudioOutput implements AudioOutput
  {

    public final void setMuted(boolean mute)
    {
    }

    public final void setPosition(long pos)
    {
    }

    public final int getLatency()
    {
      // Fixed latency reported by the silent output.
      return 100;
    }

    public final AudioHeaderBase getFormat()
    {
      // Fixed format so callers get a valid header from the silent output.
      return new AudioHeaderBase(44100, true, true);
    }

    public final int writeSamples(short[] pcm, int offs, int len)
        throws IOException
    {
      // Reports every sample as written so writers never block or retry.
      return len;
    }

    public final void setName(String name)
    {
    }

    public final void setTime(long position)
    {
    }
  }
}
