/**
 * Declares a span with start and end, a position for a time, seeking, and setting or widening the
 * bounds.
 */
public interface Range {
    double getStart();
    double getEnd();
    double positionAt(double time);
    void seekTo(double time);
    void setRange(double min, double max);
    void extendRange(double min, double max);
}
