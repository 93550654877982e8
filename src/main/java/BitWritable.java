/**
 * Something that writes itself to a bit stream and reports its length; the unit depends on the
 * implementation.
 */
public abstract interface BitWritable
{
  public abstract void write(BitBuffer buffer);

  public abstract int size();
}
