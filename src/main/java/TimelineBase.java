/**
 * Keeps the time window and the ids of the neighbouring nodes; -1 means no neighbour.
 */
public class TimelineBase {
	private double minTime;
	private double maxTime;
	public int priority;
	public int depth;

	public TimelineBase() {
		minTime = 0.0;
		maxTime = 0.0;
		priority = depth = -1;
	}

	public final int getDepth() {
		return depth;
	}

	public final double getMaxTime() {
		return maxTime;
	}

	public final double getMinTime() {
		return minTime;
	}

	public final int getPriority() {
		return priority;
	}

	public final double setMaxTime(double d) {
		return maxTime = d;
	}

	public final double setMinTime(double d) {
		return minTime = d;
	}
}
