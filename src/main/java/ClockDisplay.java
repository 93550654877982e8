import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
A digital display for showing hours, minutes and seconds.
*/

public class ClockDisplay extends Canvas
{

/**
Glyph for the digit zero.
*/

  public static final byte [] digitGlyph0 =
  {
    14, 17, 17, 17, 17, 17, 17, 14
  };

/**
Glyph for the digit one.
*/

  public static final byte [] digitGlyph1 =  
  {
    4, 12, 4, 4, 4, 4, 4, 14
  };

/**
Glyph for the digit two.
*/

  public static final byte [] digitGlyph2 =  
  {
    14, 17, 1, 2, 4, 8, 16, 31
  };

/**
Glyph for the digit three.
*/

  public static final byte [] digitGlyph3 =
  {
    14, 17, 1, 6, 1, 1, 17, 14
  };

/**
Glyph for the digit four.
*/

  public static final byte [] digitGlyph4 =
  {
    2, 6, 10, 18, 31, 2, 2, 2
  };

/**
Glyph for the digit five.
*/

  public static final byte [] digitGlyph5 =
  {
    31, 16, 16, 30, 1, 1, 17, 14
  };

/**
Glyph for the digit six.
*/

  public static final byte [] digitGlyph6 =
  {
    6, 8, 16, 30, 17, 17, 17, 14
  };

/**
Glyph for the digit seven.
*/

  public static final byte [] digitGlyph7 =
  {
    31, 1, 2, 2, 4, 4, 8, 8
  };

/**
Glyph for the digit eight.
*/

  public static final byte [] digitGlyph8 =
  {
    14, 17, 17, 14, 17, 17, 17, 14
  };

/**
Glyph for the digit nine.
*/

  public static final byte [] digitGlyph9 =
  {
    14, 17, 17, 17, 15, 1, 2, 12
  };

/**
Glyph for the blank character.
*/

  public static final byte [] blankGlyph = new byte [8];

/**
Glyph for the dash character.
*/

  public static final byte [] dashGlyph =
  {
    0, 0, 0, 0, 31, 0, 0, 0
  };

/**
Glyph for the alternate character.
*/

  public static final byte [] alternateGlyph = { 14,17,17,2,4,
                                                  4, 0, 4  };

/**
Glyph for the colon character.
*/

  public static final byte [] colonGlyph =
  {
    0, 0, 2, 2, 0, 2, 2, 0
  };

/**
The glyphs' images.
*/

  public Image [] digitImages = new Image [13];

/**
The colon glyph's image.
*/

  public Image colonImage;

/**
The current color.
*/

  public Color color;

/**
The current values.
*/

  public int [] digits = new int [6];

/**
True to use leading zeroes.
*/

  public boolean zeroPadded = true;

/**
True to show hours.
*/

  public boolean showHours = true;

/**
Previous seconds.
*/

  public long lastSeconds = -1;

/**
The buffer.
*/

  public Image buffer;

/**
Creates a new ClockDisplay object that shows hours with leading zeroes.
*/

  public ClockDisplay()
  {
    this (true, true);
  }

/**
Creates a new ClockDisplay object.
@param showHours  true to show hours.
@param zeroPadded true to use leading zeroes.
*/

  public ClockDisplay(boolean showHours, boolean zeroPadded)
  {
    this (0xFF000000, 0xFFFFFF00, showHours, zeroPadded);
  }

/**
Creates a new ClockDisplay object.
@param backgroundColor the background color.
@param foregroundColor the foreground color.
@param showHours       true to show hours.
@param zeroPadded      true to use leading zeroes.
*/

  public ClockDisplay(int backgroundColor,
                      int foregroundColor,
                      boolean showHours,
                      boolean zeroPadded)
  {
    digitImages [0] = createGlyphImage(digitGlyph0,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [1] = createGlyphImage(digitGlyph1,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [2] = createGlyphImage(digitGlyph2,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [3] = createGlyphImage(digitGlyph3,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [4] = createGlyphImage(digitGlyph4,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [5] = createGlyphImage(digitGlyph5,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [6] = createGlyphImage(digitGlyph6,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [7] = createGlyphImage(digitGlyph7,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [8] = createGlyphImage(digitGlyph8,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [9] = createGlyphImage(digitGlyph9,
                                       6,
                                       backgroundColor,
                                       foregroundColor);
    digitImages [10] = createGlyphImage(blankGlyph,
                                        6,
                                        backgroundColor,
                                        foregroundColor);
    digitImages [11] = createGlyphImage(dashGlyph,
                                        6,
                                        backgroundColor,
                                        foregroundColor);
    digitImages [12] = createGlyphImage(alternateGlyph,
                                        6,
                                        backgroundColor,
                                        foregroundColor);
    colonImage = createGlyphImage(colonGlyph,
                                  4,
                                  backgroundColor,
                                  foregroundColor);

    this.color = new Color(backgroundColor);
    this.showHours = showHours;
    this.zeroPadded = zeroPadded;

    setSize(getPreferredSize().width, getPreferredSize().height);
  }

/**
Creates a graphics glyph from the provided pattern.
@param  glyph           the pattern for the glyph.
@param  width           the width, in pixels.
@param  backgroundColor the background color.
@param  foregroundColor the foreground color.
@return                 an image of the glyph.
*/

  public static final Image
  createGlyphImage(byte [] glyph,
                   int width,
                   int backgroundColor,
                   int foregroundColor)
  {
    int [] bits = new int[(width + 2 + 2) * glyph.length];

    int mask = (1 << (width - 1));
    int i = 0;

    for (int x = 0; x < 2; x++)
    {
      for (int y = 0; y < width; y++)
      {
        bits[i++] = backgroundColor;
      }
    }

    for (int x = 0; x < glyph.length; x++)
    {
      byte bitMap = glyph[x];

      for (int y = 0; y < width; y++)
      {
        bits[i++] = (bitMap & mask) != 0 ? foregroundColor : backgroundColor;
        bitMap <<= 1;
      }
    }

    for (int x = 0; x < 2; x++)
    {
      for (int y = 0; y < width; y++)
      {
        bits[i++] = backgroundColor;
      }
    }

    MemoryImageSource imageSource = new MemoryImageSource(width,
                                                          12,
                                                          bits,
                                                          0,
                                                          width);

    Image image = Toolkit.getDefaultToolkit().createImage(imageSource);
    Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, null);

    return image;
  }

/**
Gets the maximum size for this component.
@return the maximum size for this component.
*/

  public final Dimension getMaximumSize()
  {
    return getPreferredSize();
  }

/**
Gets the minimum size for this component.
@return the minimum size for this component.
*/

  public final Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

/**
Gets the preferred size for this component.
@return the preferred size for this component.
*/

  public final Dimension getPreferredSize()
  {
    return (new Dimension(computeWidth(), 12));
  }

/**
Computes the width for this component.
@return the width for this component.
*/

  private final int computeWidth()
  {
    return (2 + (6 * (showHours ? 6 : 4)) + (4 * (showHours ? 2 : 1)) + 3);
  }

/**
Paints the clock.
@param p the graphics context.
*/

  public final void paint(Graphics p)
  {
    if (buffer == null)
    {
      buffer = createImage(getPreferredSize().width,
                           getPreferredSize().height);
    }

    if (buffer != null)
    {
      Graphics g = buffer.getGraphics();

      if (g != null)
      {
        int x = 0;
        g.setColor(color);

        g.fillRect(x, 0, 3, 13);
        x += 2;

        if (showHours)
        {
          g.drawImage(digitImages[digits[0]], x, 0, this);
          x += 6;
          g.drawImage(digitImages[digits[1]], x, 0, this);
          x += 6;

          if (digits[1] != 10)
          {
            g.drawImage(colonImage, x, 0, this);
          }
          else
          {
            g.fillRect(x, 0, 5, 13);
          }

          x += 4;
        }

        g.drawImage(digitImages[digits[2]], x, 0, this);
        x += 6;
        g.drawImage(digitImages[digits[3]], x, 0, this);
        x += 6;
        g.drawImage(colonImage, x, 0, this);
        x += 4;
        g.drawImage(digitImages[digits[4]], x, 0, this);
        x += 6;
        g.drawImage(digitImages[digits[5]], x, 0, this);
        x += 6;
        g.fillRect(x, 0, 4, 13);

        p.drawImage(buffer, 0, 0, this);

        g.dispose();
      }
    }
  }

/**
Sets the time to be shown.
@param time the time, in milliseconds.
*/

  public final void setTime(long time)
  {
    long seconds = time / 1000;

    if (seconds != lastSeconds)
    {
      lastSeconds = seconds;

      int hours = (int)(seconds / 3600);
      if (hours > 99)
      {
        hours = 99;
      }

      int minutes = (((int)seconds % 3600) / 60);
      int secs = (((int)seconds % 3600) % 60);

      if (hours >= 10)
      {
        digits[0] = hours / 10;
        hours %= 10;
      }
      else
      {
        digits[0] = zeroPadded ? 0 : 10;
      }

      if (digits[0] != 10 || hours > 0)
      {
        digits[1] = hours;
      }
      else
      {
        digits[1] = zeroPadded ? 0 : 10;
      }

      if (digits[1] != 10 || minutes >= 10)
      {
        digits[2] = minutes / 10;
        minutes %= 10;
      }
      else
      {
        digits[2] = zeroPadded ? 0 : 10;
      }

      digits[3] = minutes;

      digits[4] = secs / 10;
      digits[5] = secs % 10;

      repaint();
    }
  }

/**
Sets the blank setting.
@param blank true to blank the display.
*/

  public final void setBlank(boolean blank)
  {
    lastSeconds = -1;
    for (int i = 0; i < digits.length; i++)
    {
      digits[i] = blank ? 12 : 11;
    }
    repaint();
  }

/**
Updates the clock.
@param g the graphics context.
*/

  public final void update(Graphics g)
  {
    paint(g);
  }
}
