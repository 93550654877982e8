/**
 * A list source that can hand over its items as int value sources.
 */
public abstract interface IntListSource extends ListSource
{
  /**
   * Hands over the items as IntSource values, one per item.
   */
  public abstract IntSource[] toArray();
}
