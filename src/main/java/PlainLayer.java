/**
 * Declares no members, so all its behaviour comes from PlacedItem.
 */
public class PlainLayer extends PlacedItem {
}
