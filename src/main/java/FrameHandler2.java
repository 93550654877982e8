/**
 * Callback interface whose one method receives a PipeStream.
 */
public interface FrameHandler2
{
    void handle(final PipeStream p0);
}
