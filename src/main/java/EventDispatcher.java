/**
 * Receives each element reached by an update broadcast, with its kind bits, phase and context, and
 * acts on it.
 */
public interface EventDispatcher {
    void dispatch(Object handler, int phase, int node, ItemHandle item, Context source, boolean owns, ChildContainer container, ItemHandle formId);
}
