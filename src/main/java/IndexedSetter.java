/**
 * Stores a Visitor value at a given index.
 */
public abstract interface IndexedSetter
{
  public abstract void setAt(int index, Visitor value);
}
