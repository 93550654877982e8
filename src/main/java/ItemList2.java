/**
 * List source that can return its items as an array.
 */
public interface ItemList2 extends ListSource {
    SelectableSource[] toArray();
}
