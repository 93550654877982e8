/*
 * Decides when a sync point fires and what firing does. update calls advance, which returns true
 * when a child has played to its window's end, or when all parents are finished, all children are
 * active and a top-weighted child is past its length; finish then stops the children, notifies the
 * rig and starts the parents. A node fires at most once through update, since done is never
 * cleared.
 */
import java.util.Vector;

/**
 * A sync point: inputs are entries that begin here and outputs are entries that end here.
 */
public class TimelineNode {
	private boolean first;
	private double startTime;
	private double currentTime;
	private boolean done;
	private Vector inputs = new Vector();
	private Vector outputs = new Vector();
	private Rig context;
	private int id;

	public TimelineNode(int i, Rig rig) {
		context = rig;
		id = i;
		done = false;
		first = true;
		currentTime = -1.0;
	}

	public final void addChild(TimelineEntry entry) {
		if (entry.getNextNode() == this)
			return;
		entry.setNextNode(this);
		outputs.addElement(entry);
	}

	public final void addParent(TimelineEntry timelineentry) {
		if (timelineentry.getPrevNode() == this)
			return;
		timelineentry.setPrevNode(this);
		inputs.addElement(timelineentry);
	}

	public final boolean update(double d) {
		double[] ds = { d };
		if (advance(d, ds)) {
			finish(ds[0]);
			return true;
		}
		return false;
	}

	private final boolean advance(double d, double[] ds) {
		if (done)
			return false;
		if (first) {
			first = false;
			startTime = d;
		}
		currentTime = d;
		if (ds == null)
			ds = new double[1];
		ds[0] = d;
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			// A child that reached its window's end fires the node at once, with ds[0] holding
			// that end time.
			if (getChild(index).evaluate(d, ds)) {
				getChild(index).reset();
				return true;
			}
		}
		// Firing otherwise waits until every parent reports finished and every child is active at
		// d; with no children it never fires here.
		if (getParentCount() > 0) {
			for (int index = 0; index < getParentCount(); index++) {
				TimelineEntry parentEntry = getParent(index);
				if (!parentEntry.isFinished())
					return false;
			}
		}
		int activeCount = getChildCount();
		for (int index = 0; index < activeCount; index++) {
			if (!getChild(index).isActiveAt(d))
				return false;
		}
		float f = -1.0F;
		int bestIndex = 0;
		int weightCount = getChildCount();
		// f ends as the highest child weight; every child sharing it is then checked, and any past
		// its length fires the node with ds[0] still equal to d.
		for (int index = 0; index < weightCount; index++) {
			if (getChild(index).getWeight() >= f) {
				f = getChild(index).getWeight();
				bestIndex = index;
			}
		}
		for (int index = 0; index < weightCount; index++) {
			if (getChild(index).getWeight() >= f
					&& getChild(index).isPastEnd(d, ds))
				return true;
		}
		return false;
	}

	/**
	 * Children stop at d before the rig is told and before the parents restart with d as their
	 * offset.
	 */
	private final void finish(double d) {
		done = true;
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++)
			getChild(index).setTime(d);
		context.finish();
		int parentCount = getParentCount();
		for (int index = 0; index < parentCount; index++)
			getParent(index).updateTime(d);
	}

	/**
	 * Fires without advance's checks, even when done is already true.
	 */
	public final void seek(double d) {
		finish(d);
	}

	public final TimelineEntry getChild(int i) {
		return (TimelineEntry) outputs.elementAt(i);
	}

	public final int getId() {
		return id;
	}

	public final int getChildCount() {
		return outputs.size();
	}

	public final int getParentCount() {
		return inputs.size();
	}

	public final TimelineEntry getParent(int i) {
		return (TimelineEntry) inputs.elementAt(i);
	}
}
