/**
 * Interface for reading decoded video frame output.
 */
public interface FrameSource {
    FrameBuffers getFrameBuffers();

    boolean decodeInto(int[] pixels);

    boolean hasAlpha();

    boolean hasColor();
}
