/**
 * Element with one PointList field; every event marks the listener's structure changed when a
 * listener is set.
 */
public final class mn extends VisualElement
{
  public final PointList label = new PointList(this, 0, 0, 0, null);

  public final boolean handleEvent(int index, Component2 event)
  {
    if (super.listener != null)
      super.listener.markStructureChanged();
    return true;
  }
}
