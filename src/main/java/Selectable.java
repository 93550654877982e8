/**
 * Marker interface with no methods, implemented by ShapeItem and ItemGroup.
 */
public interface Selectable
{
}
