/*
 * Milliseconds from the sun.misc.Perf high-resolution counter, divided by its ticks-per-second
 * frequency read once at construction.
 */
import sun.misc.Perf;

public final class PerfClock implements TimeSource {
    private final Perf perf;
    private final long frequency;

    public PerfClock() {
        perf = Perf.getPerf();
        frequency = perf.highResFrequency();
    }

    @Override
    public final long currentTime() {
        return perf.highResCounter() * 1000L / frequency;
    }
}
