/**
 * Holds one public double. apply fills it from a DoubleAttribute field, bind copies it from
 * another DoubleSource, and setValue assigns it directly; a null field leaves the value unchanged.
 * The static helpers read the same two kinds of input without an instance.
 */
public final class FloatTrack extends Component2
  implements DoubleSource
{
  public double value;

  public FloatTrack(VisualElement owner, int defIndex, int inIndex, int outIndex, String name)
  {
    super(owner, defIndex, inIndex, outIndex, name);
  }

  public FloatTrack(VisualElement owner, int defIndex, int inIndex, int outIndex, String name, double value)
  {
    super(owner, defIndex, inIndex, outIndex, name);
    this.value = value;
  }

  public final void apply(Field field)
  {
    if (field != null)
      this.value = ((DoubleAttribute)field).getValue();
  }

  public final double getValue() {
    return this.value;
  }

  public final void setValue(double value) {
    this.value = value;
  }

  public final void bind(Visitor source)
  {
    this.value = ((DoubleSource)source).getValue();
  }

  public static double readValue(Field field) {
    return ((DoubleAttribute)field).getValue();
  }

  public static double readValueFrom(Visitor source) {
    return ((DoubleSource)source).getValue();
  }
}
