import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
A progress bar; it stays empty until a maximum is set.
*/

public class ProgressBar extends Canvas
{

/**
The foreground color.
*/

  private Color foreground;

/**
The preferred size in x.
*/

  private int width;

/**
The preferred size in y.
*/

  private int height;

/**
The size in x.
*/

  private int innerWidth;

/**
The size in y.
*/

  private int innerHeight;

/**
The maximum, or -1 if none is set.
*/

  private long maximum = -1;

/**
The value.
*/

  private long value;

/**
The filled size in x.
*/

  private int filledWidth;

/**
Creates a new ProgressBar object with default settings.
*/

  public ProgressBar()
  {
    this(0xFF000000, 101, 4);
  }

/**
Creates a new ProgressBar object.
@param foregroundColor the foreground color.
@param width           the width.
@param height          the height.
*/

  public ProgressBar(int foregroundColor, int width, int height)
  {
    this.foreground = new Color(foregroundColor);
    this.width = width;
    this.height = height;
    setSize(width, height);
  }

/**
Gets the minimum size for this component.
@return the minimum size for this component.
*/

  public final Dimension getMinimumSize()
  {
    return (new Dimension(3, 4));
  }

/**
Gets the preferred size for this component.
@return the preferred size for this component.
*/

  public final Dimension getPreferredSize()
  {
    return (new Dimension(width, height));
  }

/**
Paints the component.
@param g the graphics context.
*/

  public final void paint(Graphics g)
  {
    g.setColor(foreground);
    g.drawRect(0, 0, innerWidth - 1, innerHeight - 1);

    if (maximum != -1)
    {
      g.fillRect(1, 1, filledWidth, innerHeight - 2);
      g.setColor(getBackground());
      g.fillRect(filledWidth + 1,
                 1,
                 innerWidth - 2 - filledWidth,
                 innerHeight - 2);
    }
    else
    {
      g.setColor(getBackground());
      g.fillRect(1, 1, innerWidth - 2, innerHeight - 2);
    }
  }

/**
Sets the maximum.
@param maximum the maximum.
*/

  public final void setMaximum(long maximum)
  {
    this.maximum = maximum;
    updateFilledWidth();
  }

/**
Updates the width to be filled.
*/

  private final void updateFilledWidth()
  {
    if (maximum != -1)
    {
      int newFilledWidth = innerWidth - 2;

      if (value < maximum)
      {
        newFilledWidth = (int)((innerWidth - 2) * value / maximum);
      }

      if (newFilledWidth != filledWidth)
      {
        filledWidth = newFilledWidth;
        repaint();
      }
    }
  }

/**
Sets the size of this control.
@param width  the width.
@param height the height.
*/

  public final void setSize(int width, int height)
  {
    super.setSize(width, height);
    this.innerWidth = getSize().width;
    this.innerHeight = getSize().height;
  }

/**
Sets the value.
@param value the value.
*/

  public final void setValue(long value)
  {
    this.value = value;
    updateFilledWidth();
  }

/**
Updates the component.
@param g the graphics context.
*/

  public final void update(Graphics g)
  {
    paint(g);
  }
}
