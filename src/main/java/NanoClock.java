/**
 * Milliseconds from System.nanoTime, which only measures elapsed time.
 */
public final class NanoClock implements TimeSource {
    @Override
    public final long currentTime() {
        return System.nanoTime() / 1000000L;
    }
}
