import java.awt.Component;

/**
 * Control surface of a playback loop, with the scene engine reachable through getEngine.
 */
public interface Playback {
    void stopWorker();

    float getFrameLoad();

    float getRate();

    boolean isBufferReady();

    boolean isSeeking();

    Component getVisualComponent();

    CommandVisitor getEngine();

    boolean isPrepared();

    boolean isRunning();

    void requestSync();

    void cancelSync();

    void start();

    void stop();

    void setListener(PlayerSession listener);

    void notifySize(int width, int height);

    void setRate(float rate);

    void notifyVisible(boolean visible);

    void setLooping(boolean enabled);

    void setPaused(boolean enabled);

    void setMuted(boolean enabled);

    void setHold(boolean enabled);
}
