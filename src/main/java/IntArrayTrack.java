/*
 * Keeps IntItem entries in the inherited items vector. It fills them from an ItemList of
 * IntAttributes, from an int array, or from another IntListSource. Each refill clears the list
 * first, so earlier entries never remain. Every item is built with a null owner, -1 indices and a
 * null name, and carries only its value. toArray and toIntArray read the values back out.
 */
import java.util.Vector;

public final class IntArrayTrack extends ListComponentBase
  implements IntListSource
{

  public IntArrayTrack(VisualElement owner, int defIndex, int inIndex, int outIndex, String name)
  {
    super(owner, defIndex, inIndex, outIndex, name);
  }

  public final Component2 createItem(Field field)
  {
    IntAttribute attribute = (IntAttribute)field;
    // Builds one detached item from a single attribute and does not add it to the list.
    return new IntItem(null, -1, -1, -1, null, attribute.getValue());
  }

  public final void apply(Field field)
  {
    ItemList list = (ItemList)field;

    // The list is cleared before the null check, so a null field leaves it empty.
    this.items.removeAllElements();

    if (list != null) {
      int count = list.getItemCount();

      for (int i = 0; i < count; i++) {
        IntAttribute attribute = (IntAttribute)list.getItem(i);
        this.items.addElement(new IntItem(null, -1, -1, -1, null, attribute.getValue()));
      }
    }
  }

  public final IntSource[] toArray()
  {
    IntSource[] samples = new IntSource[this.items.size()];
    // copyInto throws ArrayStoreException if any element is not an IntSource.
    this.items.copyInto(samples);
    return samples;
  }

  public final Vector getItems()
  {
    // This returns the live vector, not a copy, so a caller's changes alter this track.
    return this.items;
  }

  public final int[] toIntArray()
  {
    int[] values = new int[this.items.size()];

    // Each slot is filled independently, so the backward order gives the same array as a forward
    // pass.
    for (int i = this.items.size() - 1; i >= 0; i--) {
      values[i] = ((IntItem)this.items.elementAt(i)).getValue();
    }

    return values;
  }

  public final void setIndices(int[] indices)
  {
    this.items.removeAllElements();

    for (int i = 0; i < indices.length; i++)
      this.items.addElement(new IntItem(null, -1, -1, -1, null, indices[i]));
  }

  /**
   * The source must be an IntListSource; its samples are copied into new items.
   */
  public final void bind(Visitor source)
  {
    this.items.removeAllElements();
    IntSource[] samples = ((IntListSource)source).toArray();

    for (int i = 0; i < samples.length; i++)
      this.items.addElement(new IntItem(null, -1, -1, -1, null, samples[i].getValue()));
  }
}
