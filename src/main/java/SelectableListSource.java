/**
 * List source whose items can be handed out as an array of SelectableSource.
 */
public interface SelectableListSource extends ListSource {
    SelectableSource[] toArray();
}
