import java.applet.Applet;

/**
 * The string arguments are names or values that the implementation interprets.
 */
public interface AppletBridge {

  void setApplet (Applet applet);

  void setStatus (String	s);

  void setTitle (String s);

  void setHref (String url);

  void setTarget (String target);

  boolean hasFeature (String	s);

  boolean isEnabled (String name);

  boolean isVisible (String name);

  boolean isLocal (String name);

  boolean isSupported (String name);

  void start ();

  void stop ();
}
