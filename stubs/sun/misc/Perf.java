// Stand-in for the JDK-internal sun.misc.Perf (gone from JDK 17's public reach): the high-resolution
// counter PerfClock reads, over System.nanoTime.
package sun.misc;

public final class Perf {
    private static final Perf INSTANCE = new Perf();

    public static Perf getPerf() {
        return INSTANCE;
    }

    /**
     * Fixed at nanoseconds to match nanoTime, whereas the real rate depends on the platform.
     */
    public long highResFrequency() {
        return 1000000000L;
    }

    public long highResCounter() {
        return System.nanoTime();
    }
}
