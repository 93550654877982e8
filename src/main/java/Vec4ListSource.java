/**
 * List source exposing its items as 4-float paths.
 */
public interface Vec4ListSource extends ListSource {
    Path[] toArray();
}
