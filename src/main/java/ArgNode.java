/**
 * Node with an info text list and a title string; it accepts every component change without acting
 * on it and binds fields only through the superclass.
 */
public final class ArgNode extends OwnedElement implements Dispatchable, Processable {
    public final TextItemList info = new TextItemList(this, 0, -1, -1, null);
    public final StringValue title = new StringValue(this, 1, -1, -1, null);

    public final boolean handleEvent(int index, Component2 component) {
        return true;
    }

    public final void applyBindings(Field[] fields) {
        super.applyBindings(fields);
    }
}
