/**
 * Element with one ColorList field; every event marks the listener's structure changed when a
 * listener is set.
 */
public final class mk extends VisualElement
{
  public final ColorList label = new ColorList(this, 0, 0, 0, null);

  public final boolean handleEvent(int index, Component2 event)
  {
    if (super.listener != null)
      super.listener.markStructureChanged();
    return true;
  }
}
