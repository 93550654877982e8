/**
 * One url of an MFURL field: an object descriptor id (valid, local to the presentation) or a
 * url string.
 */
public final class ShapeValue {
    public boolean valid;
    public int count;
    public String url;

    public ShapeValue(boolean isOd, int odId, String url) {
        this.valid = isOd;
        this.count = odId;
        this.url = url;
    }

    public ShapeValue(ShapeValue other) {
        this(other.valid, other.count, other.url);
    }
}
