// Stand-in for the applet's host, a browser with a Java plug-in and its page script: loads the applet
// class named on the command line into a Frame, hands it its parameters, then calls its public methods
// as page script would, from stdin commands such as "player_seek 5000", printing each result.
// Usage: AppletHost <AppletClass> <width> <height> [name=value ...]
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppletHost implements AppletStub, AppletContext {
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    private Applet applet;
    private URL base;

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost();
        host.base = new File(".").getCanonicalFile().toURI().toURL();
        for (int i = 3; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            host.params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
        }
        host.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        host.applet.setStub(host);
        Frame frame = new Frame(args[0]);
        frame.add(host.applet);
        frame.setSize(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        frame.setVisible(true);
        host.applet.init();
        host.applet.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().length() > 0) {
                System.out.println(host.command(line.trim()));
            }
        }
        host.applet.stop();
        host.applet.destroy();
        frame.dispose();
        System.exit(0);
    }

    /** Calls the applet's public method named by the first word, with the other words as its arguments. */
    String command(String line) {
        String name = line.split("\\s+", 2)[0];
        for (Method m : applet.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            String[] words = line.split("\\s+", types.length + 1);
            if (!m.getName().equals(name) || words.length != types.length + 1) {
                continue;
            }
            try {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], words[i + 1]);
                }
                return name + " = " + m.invoke(applet, values);
            } catch (IllegalArgumentException e) {
                // the words do not fit this overload; try the next
            } catch (Exception e) {
                return name + " threw " + (e.getCause() != null ? e.getCause() : e);
            }
        }
        return name + ": no such method for these arguments";
    }

    private static Object convert(Class<?> type, String word) {
        if (type == String.class) return word;
        if (type == int.class) return Integer.valueOf(word);
        if (type == long.class) return Long.valueOf(word);
        if (type == float.class) return Float.valueOf(word);
        if (type == double.class) return Double.valueOf(word);
        if (type == boolean.class) return Boolean.valueOf(word);
        throw new IllegalArgumentException(type.getName());
    }

    /**
     * Always true here, whereas a browser reports an applet as active only between start and stop.
     */
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        System.out.println("HOST appletResize " + width + " " + height);
        applet.setSize(width, height);
    }

    /**
     * Always null here, whereas a browser returns a playable clip.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        System.out.println("HOST getApplet " + name);
        return name.equals(getParameter("name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    /**
     * Only printed here, whereas a browser would open the page.
     */
    public void showDocument(URL url) {
        System.out.println("HOST showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("HOST showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        System.out.println("HOST showStatus " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
