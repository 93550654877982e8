import java.awt.Dimension;
import java.io.IOException;

/**
 * The player as the applet and its control panels drive it. Playback states: 0 Closed,
 * 1 Stopped, 2 Playing, 3 Paused.
 */
public interface Transport {
    /**
     * PlayerControls registered here are the panels that follow the player state.
     */
    public void addListener(PlayerControls listener);

    public void removeListener(PlayerControls listener);

    public void open(String url) throws IOException;

    public void close() throws IOException;

    public boolean reset();

    public void startPlayback() throws IOException;

    public void stopPlayback() throws IOException;

    public void pause() throws IOException;

    public void resume() throws IOException;

    /**
     * seek and step take milliseconds, like getTime.
     */
    public void seek(long millis) throws IOException;

    public void step(long millis) throws IOException;

    /**
     * Returns one of the states 0 to 3 above. The panel tests expect 2 after play, 3 after pause
     * and 1 after stop.
     */
    public int getState();

    public String getStateName();

    public boolean canPause();

    public boolean canSeek();

    public boolean canSetVolume();

    /**
     * Times and durations are in milliseconds.
     */
    public long getTime();

    public long getDuration();

    public boolean hasDuration();

    public float getFPS();

    public void setFPS(float fps);

    public float getActualFPS();

    public double getSpeed();

    public void setSpeed(double speed);

    public double getVolume();

    /**
     * Scales the sample amplitude: at 0.25 a 4096 peak plays at about 1024. Mute plays zeros
     * whatever the volume.
     */
    public void setVolume(double volume);

    public boolean getMute();

    public void setMute(boolean mute);

    public boolean getScaling();

    public void setScaling(boolean scaling);

    public boolean getSpeedScaling();

    public void setSpeedScaling(boolean speedScaling);

    public boolean getMirroringX();

    public void setMirroringX(boolean mirror);

    public boolean getMirroringY();

    public void setMirroringY(boolean mirror);

    /**
     * End action: 0 continue, 1 stop, 2 repeat.
     */
    public int getEndAction();

    /**
     * Takes one of the end actions 0 to 2 listed above.
     */
    public void setEndAction(int action);

    public int getRTSPMode();

    public boolean setRTSPMode(int mode);

    public boolean getMetrics();

    public Dimension getPreferredSceneSize();

    public boolean hasPreferredSceneSize();

    public Dimension getSize();

    public void setSize(int width, int height);

    public void setAutoResize(boolean autoResize);
}
