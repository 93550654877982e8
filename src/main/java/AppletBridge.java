/*
 * Declares a bridge between an applet and named event handlers: each setter takes a name and
 * returns a boolean, and each fire method passes one string on.
 */
import java.applet.Applet;

public interface AppletBridge {

  void setApplet (Applet applet);

  void fireControlEvent (String	s);

  void fireStateEvent (String s);

  void fireStatusEvent (String url);

  void fireTimerEvent (String target);

  boolean setControlEventFunction (String	s);

  boolean setEventObject (String name);

  boolean setStateEventFunction (String name);

  boolean setStatusEventFunction (String name);

  boolean setTimerEventFunction (String name);

  void start ();

  void stop ();
}
