// Stand-in for netscape.javascript.JSObject and the page script behind it (JDK 17 has no
// getWindow(Applet)): each call the applet makes into the page is printed on stdout, one line each.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {
    private final String name;

    private JSObject(String name) {
        this.name = name;
    }

    public static JSObject getWindow(Applet applet) {
        System.out.println("JS getWindow");
        return new JSObject("window");
    }

    /**
     * Always a JSObject here, whereas the real one returns the member's own value.
     */
    public Object getMember(String member) {
        System.out.println("JS getMember " + name + "." + member);
        return new JSObject(name + "." + member);
    }

    public Object eval(String script) {
        System.out.println("JS eval " + script);
        return null;
    }

    public Object call(String function, Object[] args) {
        StringBuilder line = new StringBuilder("JS call " + name + "." + function + "(");
        for (int i = 0; args != null && i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        System.out.println(line.append(")"));
        return null;
    }
}
