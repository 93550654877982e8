/**This helper class holds the Y, U and V planes of a frame.
 ************************************************************************/

public class YuvFrame
{

/**The Y plane.*/

public byte [] yPlane;

/**The U plane.*/

public byte [] uPlane;

/**The V plane.*/

public byte [] vPlane;

/**The timestamp for the frame.*/

public long timestamp = 0;

/**The x value of the cropped region.*/

public int cropX = 0;

/**The y value of the cropped region.*/

public int cropY = 0;

/**The width of the cropped region.*/

public int cropWidth = 0;

/**The height of the cropped region.*/

public int cropHeight = 0;

/**Creates a new frame.
 ************************************************************************/

  public YuvFrame(int frameWidth, int frameHeight)
  {
    yPlane = new byte [frameWidth * frameHeight];
    uPlane = new byte [(frameWidth >> 1) * (frameHeight >> 1)];
    vPlane = new byte [(frameWidth >> 1) * (frameHeight >> 1)];

    int i;
    for (i = 0; i < uPlane.length; i++)
    {
      uPlane [i] = ((byte)(-128));
      vPlane [i] = ((byte)(-128));
    }

    for (i = 0; i < (frameWidth * frameHeight); i++)
    {
      yPlane [i] = ((byte)(-128));
    }
  }
}
