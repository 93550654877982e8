/**
 * List source exposing its items as 4-float value sources.
 */
public interface Vec4ListSource extends ListSource {
    Vec4Source[] toArray();
}
