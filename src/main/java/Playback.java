/*
 * Control surface for a frame-paced player: starting, parking or ending the worker, rate and
 * display flags, sync requests, the visual component and scene engine, and size and metrics
 * notices relayed to a PlayerSession listener.
 */
import java.awt.Component;

public interface Playback {
    void stopWorker();

    float getActualFPS();

    float getRate();

    boolean getMirroringX();

    boolean getMirroringY();

    Component getVisualComponent();

    CommandVisitor getEngine();

    boolean getScaling();

    boolean getSpeedScaling();

    void requestSync();

    void cancelSync();

    void start();

    void stop();

    void setListener(PlayerSession listener);

    void notifySize(int width, int height);

    void setRate(float rate);

    void notifyMetrics(boolean pixelMetrics);

    void setMirroringX(boolean enabled);

    void setMirroringY(boolean enabled);

    void setScaling(boolean enabled);

    void setSpeedScaling(boolean enabled);
}
