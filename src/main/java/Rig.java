/*
 * Builds a timeline graph from registered ContainerNode3 constraints and drives it through a
 * ShortestPathSolver. register queues a container, and the next update applies each queued
 * constraint. Applying it links the children's TimelineEntry objects through shared TimelineNode
 * objects, as parallel (costart/coend) or sequential (meet) runs, then reloads the solver if one
 * exists. Until a solve succeeds, update keeps calling trySolve; afterwards it advances every node
 * with the current time divided by 1000. Rigs also form a chain through the static instance: each
 * new Rig becomes the instance and keeps the previous one as its parent, and shutdown unlinks it.
 */
import java.util.Vector;

public class Rig implements Updatable
{
	/**
	 * Most recently constructed Rig that is still in the chain; shutdown pops or splices rigs out
	 * of the chain that runs through parent.
	 */
	private static Rig instance = null;
	private Rig parent;
	private ShortestPathSolver solver;
	private Vector nodes;
	private Vector entries;
	private Vector pendingConstraints;
	/**
	 * Set only by a successful trySolve and never cleared here, so constraints applied later do
	 * not lead to a new solve.
	 */
	private boolean solved;
	private double lastSolveTime;
	/**
	 * Source of TimelineNode ids, incremented by createNode, so ids are unique within this rig and
	 * findNode can look them up.
	 */
	private int nextId;
	private double time;

	public Rig()
	{
        nodes = new Vector();
        entries = new Vector();
        pendingConstraints = new Vector();
		solved = false;
		nextId = 0;
		
		// Pushes this rig: the previous instance becomes its parent before this one replaces it.
		setParent(getInstance());
		setInstance(this);
	}
	
	/**
	 * Resolves the end node for childEntry through the one-slot array, which carries the node from
	 * call to call. An empty slot takes the entry's existing next node, or a new node with the
	 * entry added as a child. A filled slot either gains the entry as a child or is merged with
	 * the entry's next node, and the merged node becomes both the slot value and the entry's next
	 * node.
	 */
	private final void linkParent(TimelineNode [] parentNode, TimelineEntry childEntry)
	{
		if (parentNode == null)
		{
			parentNode = new TimelineNode[1];
		}

		if (parentNode[0] == null)
		{
			if (childEntry.getNextNode() == null)
			{
				parentNode[0] = createNode(); //parent node

				parentNode[0].addChild(childEntry); //parent->entry
			}
			else //has a next node
			{
				parentNode[0] = childEntry.getNextNode(); //traverse graph
			}
		}
		else
		{
			if (childEntry.getNextNode() == null)
			{
				parentNode[0].addChild(childEntry); //parent->entry
			}
			else //has a next node
			{
				parentNode[0] = mergeNodes(parentNode[0], childEntry.getNextNode());

				childEntry.setNextNode(parentNode[0]);
			}
		}
	}

	/**
	 * Start-side counterpart of linkParent: the slot ends up holding the node before parentEntry,
	 * reached through addParent, the entry's prev node or a merge of the two.
	 */
	private final void linkChild(TimelineNode[] childNode, TimelineEntry parentEntry)
	{
		if (childNode == null)
		{
			childNode = new TimelineNode[1];
		}
		
		if (childNode[0] == null)
		{
			if (parentEntry.getPrevNode() == null)
			{
				childNode[0] = createNode(); //child node

				childNode[0].addParent(parentEntry);
			}
			else
			{
				childNode[0] = parentEntry.getPrevNode(); //traverse graph
			}
		}
		else
		{
			if (parentEntry.getPrevNode() == null)
			{
				childNode[0].addParent(parentEntry);
			}
			else
			{
				childNode[0] = mergeNodes(childNode[0], parentEntry.getPrevNode());

				parentEntry.setPrevNode(childNode[0]);
			}
		}
	}
	
	//targetNode:downstream, sourceNode:upstream
	private final void linkBoth(TimelineNode [] targetNode, TimelineNode[] sourceNode, TimelineEntry parentEntry)
	{
		linkChild(targetNode, parentEntry);

		linkParent(sourceNode, parentEntry);
	}

    /**
     * Maps one container onto the graph. Its own entry spans its children, and its length becomes
     * the longest child (costart or coend) or the sum of the children (meet). With none of the
     * three flags enabled, no links are made and the length is 0.
     */
    public final void applyConstraint(ContainerNode3 node)
    {
        TimelineEntry downstreamEntry = null, upstreamEntry = getEntry(node);
		double maxChildLength = 0;
        boolean costart = node.costart.isEnabled();
        boolean coend = node.coend.isEnabled();
        boolean meet = node.meet.isEnabled();

		Bindable [] children = node.getChildArray();

		TimelineEntry tlt;

		TimelineNode[] target = new TimelineNode[1];
		TimelineNode[] source = new TimelineNode[1];

		// Costart or coend makes the children parallel, sharing a node. The length is the
		// longest child.
		if (costart || coend)
		{
			for (int i = 0; (i < children.length); i++)
			{
				tlt = getEntry(children[i]);

				if (tlt.getLength() > maxChildLength)
				{
					maxChildLength = tlt.getLength();
				}

				if (costart)
				{
					// Feeding the same target slot to linkChild for every child gives them one
					// shared start node; without costart, each child lacking a start node gets its
					// own.
					linkChild(target, tlt);
				}
				else if (tlt.getPrevNode() == null)
				{
					createNode().addParent(tlt);
				}

				if (coend)
				{
					linkParent(source, tlt);
				}
				else if (tlt.getNextNode() == null)
				{
					createNode().addChild(tlt);
				}
			}

			if (target[0] == null)
			{
				target[0] = createNode();
			}

			if (source[0] == null)
			{
				source[0] = createNode();
			}

			// The container entry joins the shared start and end nodes, so it runs in parallel
			// with its children.
			target[0].addParent(upstreamEntry);
			source[0].addChild(upstreamEntry);
		}
		else if (meet)
		{
			for (int i = 0; (i < children.length); i++)
			{
				tlt = getEntry(children[i]);

				downstreamEntry = tlt; //use the last child in z-range.

				maxChildLength += tlt.getLength();

				// linkBoth fills target as this child's start and source as its end, and the shift
				// below hands the end on as the next start. For children A and B, A runs from n0
				// to n1, then B from n1 to n2.
				linkBoth(target, source, tlt);

				//move down stacked entries.
				target[0] = source[0];
				source[0] = null;
			}

			if (downstreamEntry != null)
			{
				// The container entry spans from the first child's start node to the last child's
				// end node; a non-null downstreamEntry means there was at least one child.
				downstreamEntry.getNextNode().addChild(upstreamEntry);

				//upstream->z-range
				getEntry(children[0]).getPrevNode().addParent(upstreamEntry);
			}
		}

        upstreamEntry.setLength(maxChildLength);

		float[] priorities = node.priority.getValues();
        // Weights apply only when there is one priority per child.
        int d = children.length != priorities.length ? 0 : 1;

        // With 3 children and 2 priority values, d is 0 and no weight is set, though every child
        // still gets node as a listener.
        for (int i = 0; (i < children.length); i++)
		{
			tlt = getEntry(children[i]);

			tlt.addListener(node);
			
			if (d != 0)
			{
				tlt.setWeight(priorities[i]);
			}
		}
    }
    
	private final TimelineNode createNode()
	{
		TimelineNode node = new TimelineNode(nextId++, this);
		
		nodes.addElement(node);
		
		return node;
	}
	
	/**
	 * Returns false when node was not in the list; mergeNodes relies on this result.
	 */
	public final boolean removeNode(TimelineNode node)
	{
		return nodes.removeElement(node);
	}

	/**
	 * When this rig is the instance, its parent becomes the instance. Otherwise the chain from the
	 * instance is walked to the rig whose parent is this one, and that rig takes over this rig's
	 * parent. If no such rig is found, nothing changes.
	 */
	public final void shutdown()
	{
		Rig rig = getInstance();
		
		if (rig != this)
		{
			for (; (rig != null); rig = rig.getParent())
			{
				if (rig.getParent() == this)
				{
					rig.setParent(getParent());
					return;
				}
			}
			
			return;
		}
		
		setInstance(getParent());
	}
	
	private final void updateNodes(double time)
	{
		TimelineNode node;
		
		for (int i = 0; (i < getNodeCount()); i++)
		{
			node = (TimelineNode)nodes.elementAt(i);
			
			node.update(time);
		}
	}

	public final void update(double time)
	{
		this.time = time;

		// Initialize the rig when new constraints are added.
		int constraints = pendingConstraints.size();

		// Pending constraints are applied in registration order and then cleared, so each queued
		// container is linked once. A solver that already exists is reloaded with the enlarged
		// channel set.
		if (constraints > 0)
		{
			// initialize timeline entries
			for (int i = 0; (i < constraints); i++)
			{
				applyConstraint((ContainerNode3)pendingConstraints.elementAt(i));
			}

			pendingConstraints.removeAllElements();

			if (solver != null)
			{
				solver.load(getChannels());
			}
		}

		if (!solved)
		{
			trySolve();
		}
		else
		{
			// The time is divided by 1000 before it reaches the nodes, the same scaling trySolve
			// uses for its seek.
			updateNodes(getTime() / 1000);
		}
	}

	private final TimelineNode findNode(int number)
	{
		for (int i = 0; (i < getNodeCount()); i++)
		{
			if (((TimelineNode)nodes.elementAt(i)).getId() == number)
			{
				return (TimelineNode)nodes.elementAt(i);
			}
		}
		
		return null;
	}
	
	public final double getTime()
	{
		return time;
	}
	
	public final int getNodeCount()
	{
		return nodes.size();
	}

	public final TimelineEntry getEntry(Bindable node)
	{
        // A node already bound to an entry reuses it; only a node whose getBinding returns null
        // gets a new entry, which is also recorded in entries.
        TimelineEntry tlt = (TimelineEntry)node.getBinding();

        if (tlt == null)
        {
            tlt = new TimelineEntry(this, node);

            entries.addElement(tlt);
        }

        return tlt;
	}

	public final int getEntryCount()
	{
		return entries.size();
	}

	public final Rig getParent()
	{
		return parent;
	}

	public static Rig getInstance()
	{
		return instance;
	}
	
	/**
	 * Channels are the entries whose target is a ContainerNode, in insertion order; the first pass
	 * counts them to size the array. With five entries of which two target containers, the result
	 * has length 2.
	 */
	private final TimelineBase[] getChannels()
	{
        int entryCount = getEntryCount();
		int sum = 0;
		
        if (entryCount == 0)
		{
            return new TimelineBase[0];
        }

		for (int i = 0; (i < entryCount); i++)
		{
			if (((TimelineEntry)entries.elementAt(i)).getTarget() instanceof ContainerNode)
			{
				sum++;
			}
		}

		TimelineBase [] tlts = new TimelineBase[sum];
		int j = 0;

		for (int i = 0; (i < entryCount); i++)
		{
			if (((TimelineEntry)entries.elementAt(i)).getTarget() instanceof ContainerNode)
			{
				tlts[j++] = (TimelineBase)entries.elementAt(i);
			}
		}
		
		return tlts;
	}

    /**
     * Folds node2 into node1 by copying node2's parents and children onto node1 and dropping node2
     * from nodes. Equal or null arguments return without changes, and the result is null if node2
     * was not in nodes.
     */
    public final TimelineNode mergeNodes(TimelineNode node1, TimelineNode node2)
	{
		// Ignore merging if the nodes are equal.
        if (node1 == node2)
        {
            return node1;
        }

        if (node1 == null)
        {
            return node2;
        }
        
        if (node2 == null)
        {
            return node1;
        }
		
        for (int i = 0; (i < node2.getParentCount()); i++)
		{
			node1.addParent(node2.getParent(i));
		}

        for (int i = 0; (i < node2.getChildCount()); i++)
		{
			node1.addChild(node2.getChild(i));
		}

		if (removeNode(node2))
		{
			return node1;
		}
		
		return null;
	}
	
	private final void setParent(Rig parent)
	{
		this.parent = parent;
	}

	private final void setInstance(Rig instance)
	{
		this.instance = instance;
	}

    /**
     * Returns true only when every stage succeeds: there are nodes, the solver accepts the
     * channels and solves, and it names a start id that findNode resolves. Only then are bounds
     * applied and that node sought to the current time over 1000. Any failure leaves solved false,
     * so the next update tries again.
     */
    private final boolean trySolve()
    {
        if (solved)
        {
            return false;
        }

        if (getNodeCount() == 0)
        {
            return false;
        }

		if (solver == null)
		{
			solver = new ShortestPathSolver();
		}

        if (!solver.load(getChannels()))
        {
            return false;
        }

		if (!solver.solve())
		{
			return false;
		}

		TimelineNode node = findNode(solver.findBestStart());

		if (node == null)
        {
			return false;
		}

		solver.applyBounds();

		lastSolveTime = getTime() / 1000;

		node.seek(lastSolveTime);

        solved = true;

        return true;
	}
	
	public final void register(ContainerNode3 node)
	{
        if (node == null)
        {
            return;
        }

        pendingConstraints.addElement(node);
	}

	public final void unregister(ContainerNode3 group)
	{
	}
	
	/**
	 * Needs a solver already created by trySolve. A failed solve resets the solver before bounds
	 * are applied.
	 */
	public final void finish()
	{
		if (!solver.solve())
		{
			solver.reset();
		}

		solver.applyBounds();
	}
	
}
