/**
 * Callback that receives an event as an integer type together with a Message.
 */
public interface EventListener {
    void onEvent(int type, Message message);
}
