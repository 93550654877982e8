/*
 * Delivers script callbacks from the applet on a background thread. The fire methods queue a
 * function name with one string argument only when that callback name is set; the thread begun by
 * start runs drain, which waits for entries and takes them in order. Each call either invokes the
 * function on the object chosen by setEventObject or evaluates a built call string in the applet's
 * window, and a call that throws disables the callback whose name matches. stop sets
 * stopRequested, wakes the thread with an empty entry, waits for it to end and drops queued calls.
 */
import java.applet.Applet;
import java.util.Vector;

import netscape.javascript.JSObject;

public final class ScriptBridge implements AppletBridge, Runnable {
    private Applet applet;
    private JSObject windowObject;
    private JSObject callTarget;
    private String stateEventFunction;
    private String controlEventFunction;
    private String timerEventFunction;
    private String statusEventFunction;
    private Thread thread;
    private volatile boolean stopRequested;
    /**
     * FIFO of ScriptCall entries shared by callers and the worker; enqueue appends and notifies,
     * drain removes from the front.
     */
    private final Vector queue = new Vector();

    private static final class ScriptCall {
        private final String target;
        private final String argument;

        public ScriptCall(String target, String argument) {
            this.target = target;
            this.argument = argument;
        }

        public static String getTarget(ScriptCall call) {
            return call.target;
        }

        public static String getArgument(ScriptCall call) {
            return call.argument;
        }
    }

    /**
     * notifyAll wakes a worker blocked in waitForQueue.
     */
    public final synchronized void enqueue(String function, String argument) {
        queue.addElement(new ScriptCall(function, argument));
        notifyAll();
    }

    public final void drain() {
        waitForQueue();
        while (!queue.isEmpty()) {
            ScriptCall call = (ScriptCall) queue.firstElement();
            try {
                // The entry is removed before the call, so a failing call is not retried.
                queue.removeElementAt(0);
                evalScript(ScriptCall.getTarget(call), ScriptCall.getArgument(call));
            } catch (Throwable t) {
                // a failing callback is disabled
                if (ScriptCall.getTarget(call).equalsIgnoreCase(stateEventFunction)) {
                    stateEventFunction = null;
                } else if (ScriptCall.getTarget(call).equalsIgnoreCase(controlEventFunction)) {
                    controlEventFunction = null;
                } else if (ScriptCall.getTarget(call).equalsIgnoreCase(timerEventFunction)) {
                    timerEventFunction = null;
                } else if (ScriptCall.getTarget(call).equalsIgnoreCase(statusEventFunction)) {
                    statusEventFunction = null;
                }
            }
        }
    }

    /**
     * The window object is fetched once and cached.
     */
    private final JSObject getWindow() {
        if (windowObject == null) {
            windowObject = JSObject.getWindow(applet);
        }
        return windowObject;
    }

    public final void setApplet(Applet applet) {
        this.applet = applet;
    }

    public final void run() {
        // stopRequested is only checked between drains, and drain blocks until the queue has an
        // entry.
        while (!stopRequested) {
            drain();
        }
    }

    public final void fireControlEvent(String message) {
        if (controlEventFunction != null) {
            enqueue(controlEventFunction, message);
        }
    }

    /**
     * A null function, as in the wake-up entry from stop, does nothing. Example: function f with
     * the argument He said "hi" evaluates f("He said \"hi\""); and a null argument is appended by
     * StringBuffer as the text null.
     */
    private final void evalScript(String function, String argument) {
        if (function != null) {
            if (callTarget != null) {
                String[] args = {argument};
                callTarget.call(function, args);
            } else {
                String script = new StringBuffer(String.valueOf(function))
                        .append("(\"")
                        .append(escapeScriptString(argument))
                        .append("\");")
                        .toString();
                getWindow().eval(script);
            }
        }
    }

    // escapes a value for use inside a double-quoted script string literal
    private static String escapeScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                // U+2028 and U+2029 are escaped since script engines may treat them as line
                // terminators inside a string literal.
                case '\u2028':
                    escaped.append("\\u2028");
                    break;
                case '\u2029':
                    escaped.append("\\u2029");
                    break;
                default:
                    escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    public final void fireStateEvent(String title) {
        if (stateEventFunction != null) {
            enqueue(stateEventFunction, title);
        }
    }

    public final void fireStatusEvent(String url) {
        if (statusEventFunction != null) {
            enqueue(statusEventFunction, url);
        }
    }

    public final void fireTimerEvent(String target) {
        if (timerEventFunction != null) {
            enqueue(timerEventFunction, target);
        }
    }

    public final boolean setControlEventFunction(String callbackName) {
        controlEventFunction = callbackName;
        return true;
    }

    /**
     * Looks up a window member of that name and calls through it from then on; a failed lookup
     * keeps the previous callTarget, and the result is true in every case.
     */
    public final synchronized boolean setEventObject(String windowName) {
        boolean found = true;
        if (windowName != null && windowName.length() > 0) {
            try {
                callTarget = (JSObject) getWindow().getMember(windowName);
                found = true;
            } catch (Throwable t) {
                // lookup failures are ignored
            }
        }
        return found;
    }

    public final boolean setStateEventFunction(String callbackName) {
        stateEventFunction = callbackName;
        return true;
    }

    public final boolean setStatusEventFunction(String callbackName) {
        statusEventFunction = callbackName;
        return true;
    }

    public final boolean setTimerEventFunction(String callbackName) {
        timerEventFunction = callbackName;
        return true;
    }

    public final synchronized void start() {
        if (thread == null) {
            stopRequested = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stop() {
        // A null entry wakes the worker so it can see stopRequested; the join loop repeats every
        // 49 ms until the thread has ended, then queued calls are discarded.
        stopRequested = true;
        if (thread != null) {
            enqueue(null, null);
            while (thread.isAlive()) {
                try {
                    thread.join(49L);
                } catch (InterruptedException e) {
                    // ignored
                }
            }
        }
        thread = null;
        queue.removeAllElements();
    }

    /**
     * Timed waits re-check the queue every 249 ms, so a missed notify only delays the worker.
     */
    public final synchronized void waitForQueue() {
        while (queue.isEmpty()) {
            try {
                wait(249L);
            } catch (InterruptedException e) {
                // ignored
            }
        }
    }
}
