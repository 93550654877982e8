/**
 * Wall-clock milliseconds since the Unix epoch, from System.currentTimeMillis.
 */
public final class SystemClock2 implements TimeSource {
    @Override
    public final long currentTime() {
        return System.currentTimeMillis();
    }
}
