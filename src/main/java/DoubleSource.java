/**
 * A Visitor that supplies a double, read by FloatTrack's bind and readValueFrom.
 */
public abstract interface DoubleSource extends Visitor
{
  public abstract double getValue();
}
