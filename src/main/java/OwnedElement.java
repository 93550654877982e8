/**
 * A visual element carrying one owner object, which other code sets and then reads back.
 */
public abstract class OwnedElement extends VisualElement {
    private LayoutComponent owner;

    public final LayoutComponent getOwner() {
        return owner;
    }

    public final void setOwner(LayoutComponent owner) {
        this.owner = owner;
    }

}
