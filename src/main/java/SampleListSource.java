/**
 * A list source that can hand over its items as point samples.
 */
public abstract interface SampleListSource extends ListSource
{
  public abstract IntSource[] toArray();
}
