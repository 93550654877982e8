/**
 * Marks the object handed to EventListener.onEvent.
 */
public interface Message {
}
