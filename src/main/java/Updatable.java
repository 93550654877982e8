/**
 * The timeline engine: advanced to each media time, with the timed containers it drives.
 */
public interface Updatable {
    void update(double time);
    void register(ContainerNode3 node);
    void unregister(ContainerNode3 node);
    void shutdown();
}
