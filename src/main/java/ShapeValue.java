/**
 * One url of an MFURL field: an object descriptor id (valid, local to the presentation) or a
 * url string.
 */
public final class ShapeValue {
    public boolean isOd;
    public int odId;
    public String url;

    public ShapeValue(boolean isOd, int odId, String url) {
        this.isOd = isOd;
        this.odId = odId;
        this.url = url;
    }

    /**
     * The copy shares the url String, which cannot change.
     */
    public ShapeValue(ShapeValue other) {
        this(other.isOd, other.odId, other.url);
    }
}
