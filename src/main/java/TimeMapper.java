/**
 * Maps a time to a position as (time - anchor) * scale + base, with getStart returning the scale.
 * setRange rebases at a given time, keeping the position continuous, and then sets a new slope;
 * extendRange pins the position to its second argument at the given time. Every method except
 * getEnd is synchronized.
 */
public class TimeMapper implements Range{
	private double base;
	private double anchor;

	private double scale = 1.0;
	
	public final synchronized double getStart() {
		return scale;
	}
	
	public final double getEnd() {
		return anchor;
	}
	
	public final synchronized double positionAt(double time) {
		return (time - anchor) * scale + base;
	}
	
	public final synchronized void seekTo(double start) {
		base = start;
		anchor = start;
		scale = 1.0;
	}
	
	public final synchronized void setRange(double start, double tempo) {
		base = positionAt(start);
		anchor = start;
		scale = tempo;
	}
	
	public final synchronized void extendRange(double end, double tempo) {
		base = tempo;
		anchor = end;
	}
}
