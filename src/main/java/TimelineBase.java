/**
 * Holds a time window, minTime to maxTime, both starting at 0, plus the ids of the previous and
 * next timeline nodes, where -1 means none; the setters return the value they store.
 */
public class TimelineBase {
	private double minTime;
	private double maxTime;
	public int prevNodeId;
	public int nextNodeId;

	public TimelineBase() {
		minTime = 0.0;
		maxTime = 0.0;
		prevNodeId = nextNodeId = -1;
	}

	public final int getNextNodeId() {
		return nextNodeId;
	}

	public final double getMaxTime() {
		return maxTime;
	}

	public final double getMinTime() {
		return minTime;
	}

	public final int getPrevNodeId() {
		return prevNodeId;
	}

	public final double setMaxTime(double d) {
		return maxTime = d;
	}

	public final double setMinTime(double d) {
		return minTime = d;
	}
}
