/**
 * List source exposing its items as 3-float value sources.
 */
public interface Vec3ListSource extends ListSource {
    Vec3Source[] toArray();
}
