/**
 * Handler that also stops, resets, reports enablement and takes a Range source.
 */
public interface Node extends Handler {
    public void stop();

    public void reset();

    public boolean isEnabled();

    public void setSource(Range source, int index);

}
