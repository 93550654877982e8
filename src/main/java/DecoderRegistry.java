/*
 * Builds a decoding stage for a numeric track type by loading a node class and a renderer class by
 * name, and runs a one-time set of decoder loaders when the class is first used. Every failure
 * along the way is swallowed, so callers see only a null renderer or a loader that did nothing.
 */
import java.io.IOException;

public class DecoderRegistry
{
    /**
     * Set before any loader runs, so initialize() does its work once and a loader that throws is
     * not retried.
     */
    private static boolean initialized;

    static {
        initialize();
    }

    /**
     * Returns null unless both classes load and init succeeds. Type 32 or 194 picks node class fv
     * and 108 or 109 picks fw; the renderer class is fx for 32, fy for 108 and fz for 109. 194 has
     * no renderer class, so it always returns null after building a node.
     */
    public static TrackRenderer createStage(final int i, final GroupBox groupBox, final ServiceSession session, final SyncClock syncClock, final SampleTable sampleTable, final SizedPayload sizedPayload) throws IOException {
        Node node = null;
        TrackRenderer renderer = null;
        Class forName = null;
        try {
            switch (i) {
                case 32:
                case 194: {
                    forName = Class.forName("fv");
                    break;
                }
                case 108:
                case 109: {
                    forName = Class.forName("fw");
                    break;
                }
            }
        }
        catch (Exception ex) {
            forName = null;
        }
        if (forName != null) {
            try {
                node = (Node)forName.newInstance();
            }
            catch (Exception ex2) {
                node = null;
            }
        }
        if (node != null) {
            Class forName2 = null;
            try {
                switch (i) {
                    case 32: {
                        // With a payload, type 32 gets fx only when the visual object's mode is 1,
                        // and any other mode leaves forName2 null; without a payload fx is always
                        // chosen. A payload that is not a VisualConfig throws here, and the catch
                        // turns that into null as well.
                        if (sizedPayload != null) {
                            switch (((VisualConfig)sizedPayload).getVisualObject().getMode()) {
                                case 1: {
                                    forName2 = Class.forName("fx");
                                    break;
                                }
                            }
                            break;
                        }
                        forName2 = Class.forName("fx");
                        break;
                    }
                    case 108: {
                        forName2 = Class.forName("fy");
                        break;
                    }
                    case 109: {
                        forName2 = Class.forName("fz");
                        break;
                    }
                }
            }
            catch (Throwable t) {
                forName2 = null;
            }
            if (forName2 != null) {
                try {
                    renderer = (TrackRenderer)forName2.newInstance();
                    // The node is registered under the group id before init runs. If construction
                    // or init throws, the entry is removed again, so no node stays registered for
                    // a discarded renderer.
                    sampleTable.put(groupBox.getGroupId(), node);
                    renderer.init(groupBox, session, syncClock, node);
                }
                catch (Throwable t2) {
                    sampleTable.remove(groupBox.getGroupId());
                    renderer = null;
                }
            }
        }
        return renderer;
    }

    public static void initialize() {
        if (DecoderRegistry.initialized) {
            return;
        }
        // Each loader has its own try, so one failing does not stop the later ones.
        // fv.loadClasses() also has its own once-only guard and is called by fv's static
        // initializer, so this call returns early once that initializer has run.
        DecoderRegistry.initialized = true;
        try {
            NativeFrameDecoder.loadNativeImpl();
        }
        catch (Throwable t) {}
        try {
            fv.loadClasses();
        }
        catch (Throwable t2) {}
        try {
            PlatformImageDecoder.loadDecoder();
        }
        catch (Throwable t3) {}
        try {
            FallbackImageDecoder.loadDecoder();
        }
        catch (Throwable t4) {}
    }
}
