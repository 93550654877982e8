/*
 * Shows one of four images as an AWT button and fires an action event when the mouse is released
 * over it. Mouse callbacks set a state code (0 normal, 1 pressed, 2 hover) and repaint. Paint
 * picks the image from that code, or the disabled image when the component is disabled. Blinking
 * runs this object as a Runnable on its own thread, which flips a flag and repaints to alternate
 * the normal and hover images while the pointer is outside. setBlinking starts and stops that
 * thread through the shared volatile fields blinking and blinkThread.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImageButton extends Component
                         implements MouseListener, Runnable
{

  private Image normalImage;

  private Image pressedImage;

  private Image hoverImage;

  private Image disabledImage;

  private int width;

  private int height;

  private int state;

  private boolean hovered;

  private boolean pressed;

  private volatile boolean blinking;

  private boolean blinkOn;

  private volatile Thread blinkThread;

  private long blinkInterval;

  private ActionListener actionListener;

  public ImageButton(Image normalImage,
                     Image pressedImage,
                     Image hoverImage,
                     Image disabledImage)
  {
    super ();

    this.normalImage = normalImage;
    this.pressedImage = pressedImage;
    this.hoverImage = hoverImage;
    this.disabledImage = disabledImage;

    // Waits for all four images so the width and height read below are known; an interrupt is
    // swallowed, and then getWidth and getHeight may still return -1.
    MediaTracker tracker = new MediaTracker (this);

    tracker.addImage (normalImage, 0);
    tracker.addImage (pressedImage, 1);
    tracker.addImage (hoverImage, 2);
    tracker.addImage (disabledImage, 3);

    try
    {
      tracker.waitForAll ();
    }
    catch (InterruptedException ex)
    {
    }

    width = normalImage.getWidth (this);
    height = normalImage.getHeight (this);

    setSize (width, height);
    addMouseListener (this);
  }

  /**
   * Uses four consecutive entries from startIndex in the order normal, pressed, hover, disabled,
   * so the array needs at least startIndex + 4 elements.
   */
  public ImageButton(Image[] buttonImages, int startIndex)
  {
    this (buttonImages [startIndex],
          buttonImages [startIndex + 1],
          buttonImages [startIndex + 2],
          buttonImages [startIndex + 3]);
  }

  /**
   * AWTEventMulticaster chains the listeners, so every added listener receives each action.
   */
  public final synchronized void addActionListener (ActionListener actionListener)
  {
    this.actionListener = AWTEventMulticaster.add (this.actionListener,
                                                   actionListener);
  }

  public final Dimension getMaximumSize()
  {
    return getPreferredSize ();
  }

  public final Dimension getMinimumSize()
  {
    return getPreferredSize ();
  }

  public final Dimension getPreferredSize()
  {
    return new Dimension (width, height);
  }

  public final void mouseClicked (MouseEvent e)
  {
  }

  public final void mouseEntered (MouseEvent e)
  {
    hovered = true;
    if (isEnabled ())
    {
      state = 2;
      repaint ();
    }
  }

  public final void mouseExited (MouseEvent e)
  {
    hovered = false;
    if (isEnabled ())
    {
      state = 0;
      repaint ();
    }
  }

  public final void mousePressed (MouseEvent e)
  {
    pressed = true;
    if (isEnabled ())
    {
      state = 1;
      repaint ();
    }
  }

  public final void mouseReleased (MouseEvent e)
  {
    pressed = false;
    if (isEnabled ())
    {
      state = 0;
      repaint ();
      // The action fires only if the pointer is still over the button at release, so dragging off
      // before releasing cancels the click.
      if (hovered)
      {
        fireAction ();
      }
    }
  }

	public final void paint (Graphics g)
  {
    Image image = null;
    if (isEnabled ())
    {
      // While blinking and not hovered, state is ignored: blinkOn true shows the normal image and
      // false shows the hover image.
      if (blinking && (!hovered))
      {
        image = blinkOn ? normalImage : hoverImage;
      }
      else
      {
        switch (state)
        {
          case (0):
            {
              image = normalImage;
              break;
            }
          case (1):
            {
              image = pressedImage;
              break;
            }
          case (2):
            {
              image = hoverImage;
              break;
            }
        }
      }
    }
    else
    {
      image = disabledImage;
    }
    if (image != null)
    {
      g.drawImage (image, 0, 0, this);
    }
  }

  public final void fireAction()
  {
    if (actionListener != null)
    {
      actionListener.actionPerformed (new ActionEvent (this,
                                                       ActionEvent.ACTION_PERFORMED,
                                                       "PictureButton Action"));
    }
  }

  // Toggles the blink state until blinking stops or another thread takes over.
  public final void run()
  {
    while (blinking)
    {
      try
      {
        // A thread that is no longer the current blinkThread leaves the loop, so stopping and
        // restarting leaves only one thread toggling.
        if (Thread.currentThread () == blinkThread)
        {
          Thread.sleep (SystemClock.avoidMultipleOfTen (blinkInterval));
          blinkOn = !blinkOn;
          repaint ();
        }
        else
        {
          break;
        }
      }
      catch (InterruptedException ex)
      {
      }
    }
  }

  public final void setEnabled (boolean enabled)
  {
    super.setEnabled (enabled);
    repaint ();
  }

  public final void setBlinking (boolean blinking)
  {
    setBlinking (blinking, 500);
  }

  public final void setBlinking (boolean blinking, int interval)
  {
    if (blinking)
    {
      // A call while already blinking is ignored, so a new interval does not affect a blink that
      // is already running.
      if (!this.blinking)
      {
        this.blinkInterval = interval;
        this.blinking = true;
        blinkOn = false;
        blinkThread = new Thread (this);
        blinkThread.start ();
      }
    }
    else
    {
      // Clearing both fields ends the loop in run after its current sleep, and the repaint brings
      // back the image for the current state.
      this.blinking = false;
      blinkThread = null;
      repaint ();
    }
  }
}
