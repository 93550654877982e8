/**
 * Contract for parts that are started, enabled, applied and bound to a Renderer.
 */
public interface Handler {

    public void start();

    public void enable();

    public void apply(Object a, Object b);

    public void setOwner(Renderer owner);


}
