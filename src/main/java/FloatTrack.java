public final class FloatTrack extends Component2
  implements DoubleSource
{
  public double value;

  public FloatTrack(VisualElement owner, int x, int y, int z, String name)
  {
    super(owner, x, y, z, name);
  }

  public FloatTrack(VisualElement owner, int x, int y, int z, String name, double value)
  {
    super(owner, x, y, z, name);
    this.value = value;
  }

  /**
   * A null field leaves the current value unchanged; any other field must be a DoubleAttribute or
   * the cast throws.
   */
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

  /**
   * The source must be a DoubleSource; its current value is copied once, not tracked.
   */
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
