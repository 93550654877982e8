/*
 * Ties a Bindable target to a stretch of timeline between two TimelineNodes and controls its
 * playback speed. The constructor binds the target back to this entry and derives a window and
 * length from the target's type. updateTime, run when the previous node fires, starts the entry
 * and scales the target; setTime, run when the next node fires, stops it and collapses the window.
 * In between, TimelineNode polls evaluate, isActiveAt, isPastEnd, isFinished and getWeight to
 * decide when to fire.
 */
import java.util.Vector;

public class TimelineEntry extends TimelineBase {
	private double startTime;
	private double offsetTime;
	private double length;
	private double stopTime;
	private boolean playing;
	private boolean completed;
	private boolean ended;
	private TimelineNode prevNode;
	private TimelineNode nextNode;
	private Rig context;
	private float weight;
	private Bindable target;
	private Vector listeners = new Vector();

	public TimelineEntry(Rig rig, Bindable bindable) {
		context = rig;
		target = bindable;
		bindable.setValue(this);
		startTime = -1.0;
		weight = -1.0F;
		// A ContainerNode3 target gets a 0 to 1000000 window and counts as completed from the
		// start; a target of neither type keeps length and window at 0.
		if (bindable instanceof ContainerNode3) {
			setMinTime(0.0);
			setMaxTime(1000000.0);
			length = 1000000.0;
			markCompleted();
			markEnded();
		} else if (bindable instanceof ContainerNode) {
			ContainerNode containernode = (ContainerNode) bindable;
			if (containernode.isFinished())
				markCompleted();
			double duration = containernode.head.getValue();
			float[] fs = containernode.transform2.getCoords();
			double start = fs[0];
			double end = fs[1];
			// The coordinates are fractions of the duration and must bracket 1; e.g. duration 4
			// with {0.5, 1.5} gives a window of 2 to 6 and length 4, while a start of 1.2 sets
			// length to 0 and keeps 1.2 and the end unscaled as the window.
			if (duration <= 0.0 || start > 1.0 || end < 1.0) {
				duration = 0.0;
			} else {
				start *= duration;
				end *= duration;
			}
			length = duration;
			setMinTime(start);
			setMaxTime(end);
		}
		stopTime = length;
	}

	public final void addListener(ContainerNode3 containernode3) {
		listeners.addElement(containernode3);
	}

	public final void setTime(double d) {
		playing = false;
		startTime = d;
		if (target != null) {
			if (target instanceof ContainerNode)
				((ContainerNode) target).stop();
			else if (target instanceof ContainerNode3)
				((ContainerNode3) target).deselect();
		}
		// The window collapses to the time elapsed since updateTime's offset; e.g. offset 3 and d
		// 7 make length, min and max all 4.
		double elapsed = d - offsetTime;
		length = elapsed;
		setMinTime(elapsed);
		setMaxTime(elapsed);
	}

	public final double getStopTime() {
		return stopTime;
	}

	public final TimelineNode getNextNode() {
		return nextNode;
	}

	private final double computeEndTime() {
		return offsetTime + getMaxTime();
	}

	private final double computeStartTime() {
		return offsetTime + getMinTime();
	}

	public final double getLength() {
		return length;
	}

	private final double computeDuration() {
		return offsetTime + length;
	}

	public final float getWeight() {
		return weight;
	}

	public final TimelineNode getPrevNode() {
		return prevNode;
	}

	public final double getOffsetTime() {
		return offsetTime;
	}

	public final Bindable getTarget() {
		return target;
	}

	public final boolean isPlaying() {
		return playing;
	}

	public final boolean isActiveAt(double d) {
		return playing && d >= computeStartTime();
	}

	public final boolean isFinished() {
		if (completed)
			return true;
		// A ContainerNode target is polled until it reports finished; completed then latches, and
		// any other target counts as finished at once.
		if (target instanceof ContainerNode) {
			completed = ((ContainerNode) target).isFinished();
			return completed;
		}
		return true;
	}

	public final boolean evaluate(double d, double[] ds) {
		// On reaching the window's end, ds[0] is set to that end time, so the node fires at the
		// end rather than at the later d passed in.
		boolean bool = playing && d >= computeEndTime();
		if (bool)
			ds[0] = computeEndTime();
		return bool;
	}

	public final boolean isPastEnd(double d, double[] ds) {
		return playing && d >= computeDuration();
	}

	public final void markEnded() {
		ended = true;
	}

	public final void markCompleted() {
		completed = true;
	}

	public final void setNextNode(TimelineNode timelinenode) {
		nextNode = timelinenode;
		if (timelinenode != null)
			nextNodeId = timelinenode.getId();
		else
			nextNodeId = -1;
	}

	public final double setLength(double d) {
		length = d;
		return d;
	}

	public final void setWeight(float f) {
		if (weight < f)
			weight = f;
	}

	public final void setPrevNode(TimelineNode timelinenode) {
		prevNode = timelinenode;
		if (timelinenode != null)
			prevNodeId = timelinenode.getId();
		else
			prevNodeId = -1;
	}

	/**
	 * Needs a next node, since its children are read without a null check.
	 */
	public final void updateTime(double d) {
		offsetTime = d;
		float scale = 1.0F;
		float maxWeight = getWeight();
		double baseLength = getLength();
		stopTime = baseLength;
		double minTime = getMinTime();
		double maxTime = getMaxTime();
		TimelineNode timelinenode = getNextNode();
		// Among playing entries ending at the same next node, the last one with the highest weight
		// sets stopTime to its remaining time measured from d; if none reaches this entry's own
		// weight, stopTime stays at the length.
		for (int i = 0; i < timelinenode.getChildCount(); i++) {
			TimelineEntry timelineentry = timelinenode.getChild(i);
			if (timelineentry.isPlaying()) {
				if (timelineentry.getWeight() >= maxWeight) {
					maxWeight = timelineentry.getWeight();
					stopTime = (timelineentry.getStopTime()
							+ timelineentry.getOffsetTime() - d);
				}
			}
		}
		// stopTime is clamped into the window and pulled about a tenth of its width inward; e.g.
		// window 2 to 8 and a sibling stop of 1 give 2 + 0.6 = 2.6.
		if (stopTime < minTime) {
			stopTime = minTime;
			if (minTime < maxTime)
				stopTime += 0.10000000149011612 * (maxTime - minTime);
		} else if (stopTime > maxTime) {
			stopTime = maxTime;
			if (minTime < maxTime)
				stopTime -= 0.10000000149011612 * (maxTime - minTime);
		}
		// scale is length over stopTime, e.g. 10 / 4 = 2.5; a zero stopTime leaves scale at 1.
		if (stopTime != 0.0)
			scale = (float) (baseLength / stopTime);
		if (target != null) {
			if (target instanceof ContainerNode)
				((ContainerNode) target).setScale(scale);
			else if (target instanceof ContainerNode3)
				((ContainerNode3) target).onTick(scale);
			for (int i = 0; i < listeners.size(); i++) {
				ContainerNode3 containernode3 = (ContainerNode3) listeners
						.elementAt(i);
				containernode3.detachChild(getTarget());
			}
		}
		playing = true;
	}

	public final void reset() {
	}
}
