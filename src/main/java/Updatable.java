/**
 * Something that can be reset, moved to a time mark and observed by container listeners.
 */
public interface Updatable {
    void reset();
    void seek(double mark);
    void addListener(ContainerNode3 listener);
    void removeListener(ContainerNode3 listener);
}
