/*
 * Returns button images from ImageResources, passing the portrait flag straight through.
 */
import java.awt.Image;

public class ButtonImages
{

  public static Image[] load(boolean portrait)
  {
    return ImageResources.loadImages("", portrait, 16);
  }
}
