/**
 * Process-wide clock. At class load it tries three optional TimeSource classes by name and keeps
 * the first that constructs and answers currentTime without throwing; failing those, it uses
 * itself, reading System.currentTimeMillis(). now() reads that choice, and avoidMultipleOfTen
 * trims sleep lengths.
 */
public final class SystemClock implements TimeSource {
    private static final TimeSource instance;

    private SystemClock() {
    }

    private static TimeSource createSource(String className) {
        TimeSource timeSource;
        try {
            timeSource = (TimeSource) Class.forName(className).newInstance();
            // A probe call: a source that throws on first use is rejected just like one that fails
            // to load.
            timeSource.currentTime();
        } catch (Throwable ignored) {
            timeSource = null;
        }

        return timeSource;
    }

    public static long now() {
        return instance.currentTime();
    }

    public final long currentTime() {
        return System.currentTimeMillis();
    }

    // Positive durations that are a multiple of ten are shortened by one millisecond.
    public static long avoidMultipleOfTen(long duration) {
        // For example, 40 -> 39, while 41 and 0 stay unchanged.
        if (duration % 10L == 0L && duration > 0L) {
            --duration;
        }

        return duration;
    }

    // Use the first optional time source that loads, else System.currentTimeMillis().
    static {
        TimeSource timeSource = null;
        if (timeSource == null) {
            timeSource = createSource("NanoClock");
        }

        if (timeSource == null) {
            timeSource = createSource("PerfClock");
        }

        if (timeSource == null) {
            timeSource = createSource("SystemClock2");
        }

        if (timeSource == null) {
            timeSource = new SystemClock();
        }

        instance = timeSource;
    }
}
