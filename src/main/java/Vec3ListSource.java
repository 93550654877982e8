/**
 * List source exposing its items as 3-float strokes.
 */
public interface Vec3ListSource extends ListSource {
    Stroke2[] toArray();
}
