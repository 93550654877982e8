/**
 * Difference-constraint solver over at most 500 nodes, where distances[a][b] is the tightest known
 * upper bound on the gap from node a to node b.
 */
public class ShortestPathSolver
{
  private double[][] distances = new double[500][500];

  private int[] nodeIds = new int[500];
  private int size;

  private TimelineBase[] nodes;
  private int nodeCount;

  /**
   * Adds the bound "gap from fromId to toId is at most maxTime", refusing it when either id
   * cannot get a row because the table is full.
   */
  private final boolean addEdge(int fromId, int toId, double maxTime)
  {
    int indexA = indexOfNode(fromId);
    int indexB = indexOfNode(toId);

    if (indexA < 0 || indexB < 0) {
      return false;
    }

    // Condense multiple constraints to single one: only a tighter bound is kept, so repeated
    // constraints on one pair collapse to the smallest. A bound below minus the reverse bound is
    // kept too, and the negative cycle it makes fails the solve.
    if (maxTime < distances[indexA][indexB]) {
      distances[indexA][indexB] = maxTime;
    }
    return true;
  }

  private final void floydWarshall()
  {
    int count = size;

    // Relax every pair of nodes through each intermediate node.
    for (int via = 0; via < count; via++) {
      double[] viaLine = distances[via];
      for (int k = 0; k < count; k++) {
        for (int j = 0; j < count; j++) {
          double[] jLine = distances[j];
          double possibleNewDistance = jLine[via] + viaLine[k];
          if (jLine[k] > possibleNewDistance) {
            jLine[k] = possibleNewDistance;
          }
        }
      }
    }

  }

  public final void reset()
  {
  }

  /**
   * Each entry with both node ids set adds two edges, next node to previous node bounded by its
   * max time and previous to next by minus its min time; solving fails when the bounds contradict.
   */
  public final boolean solve()
  {
    // Load timeline constraints to path solver.
    for (int i = 0; i < nodeCount; i++) {
      
      int prev = this.nodes[i].getPrevNodeId();
      int next = this.nodes[i].getNextNodeId();

      if (prev == -1 || next == -1) {
        continue;
      }
      
      double maxTime = this.nodes[i].getMaxTime();
      double minTime = this.nodes[i].getMinTime();
      
      addEdge(next, prev, maxTime);
      addEdge(prev, next, -minTime);
    }
    
    return hasNoNegativeCycle();
  }

  public final int findBestStart()
  {
    int result[] = new int[2];
    findBestPair(result);
    return result[0];
  }

  /**
   * Picks the pair with the largest finite-or-default bound, giving start from the column id and
   * end from the row id; the returned flag stays false if every value is -1000000 or less.
   */
  private final boolean findBestPair(int[] result)
  {
    double largestM = -1000000;
    int start = -1;
    int end = -1;
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        if (distances[i][j] > largestM) {
          largestM = distances[i][j];
          end = nodeIds[i];
          start = nodeIds[j];
        }
      }
    }

    // A null argument gets a local array, so the pair is then not visible to the caller.
    if (result == null) {
      result = new int[2];
    }
    result[0] = start;
    result[1] = end;
    return (start != -1 && end != -1);
  }

  /**
   * Gives the row of an id, claiming the next free row for an unseen id, so plain lookups can grow
   * the table; returns -1 once all 500 rows are taken.
   */
  private final int indexOfNode(int id)
  {
    for (int i = 0; i < size; i++) {
      if (nodeIds[i] == id) {
        return i;
      }
    }

    if (size == nodeIds.length) {
       return -1;
    }
    nodeIds[size++] = id;
    return size - 1;
  }

  private final boolean hasNoNegativeCycle()
  {
    floydWarshall();
    if (hasNegativeCycle()) {
      return false;
    }

    return true;
  }

  private final boolean hasNegativeCycle()
  {
    // Only a diagonal value below -1 counts as a negative cycle.
    double limit = -1;
    // A diagonal value between -1 and 0 is tolerated, as the comment above states.
    for (int i = 0; i < size; i++) {
      double d = distances[i][i];
      if (d < 0.0 && d < limit) {
        return true;
      }
    }

    return false;
  }

  /**
   * Resets the node table and all bounds, so edges from an earlier solve never carry over.
   */
  public final boolean load(TimelineBase[] timelineInformation)
  {
    nodeCount = timelineInformation.length;
    nodes = timelineInformation.clone();
    size = 0;
    initDistances();
    return true;
  }

  private final void initDistances()
  {   
    for (int i = 0; i < 500; i++) {
      for (int j = 0; j < 500; j++) {
        // 1e9 stands for "no bound"; adding two of them stays finite in double arithmetic.
        distances[i][j] = 1e9;
      }
    }

    for (int i = 0; i < 500; i++) {
      double[] line = distances[i];
      // Each node's distance to itself is zero, the baseline the negative-cycle test compares
      // against.
      line[i] = 0;
    }
  }

  /**
   * Tightens each entry's min and max time from the solved bounds; it never loosens them.
   */
  public final void applyBounds()
  {
    // Apply the solved bounds back to the timeline entries.
    for (int i = 0; i < nodeCount; i++) {

      TimelineBase entry = this.nodes[i];
      // Entries skipped by solve still claim rows here and then read only default bounds.
      int indexA = this.indexOfNode(entry.getPrevNodeId());
      int indexB = this.indexOfNode(entry.getNextNodeId());

      double min = 0 - this.distances[indexA][indexB];
      if (min > entry.getMinTime()) {
        entry.setMinTime(min);
      }
      
      if (this.distances[indexB][indexA] < entry.getMaxTime()) {
        entry.setMaxTime(this.distances[indexB][indexA]);
      }
    }
  }
}
