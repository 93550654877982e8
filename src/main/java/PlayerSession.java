/**
 * Told by the playback loop when the scene's pixel metrics or size change.
 */
public interface PlayerSession {
    /**
     * pixelMetrics is the scene's new pixel-metrics flag.
     */
    public void onMetricsChanged(boolean pixelMetrics);

    public void onSizeChanged(int width, int height);
}
