/**
 * Point-list interpolator: event kind 0 feeds input, the key times and the flat keyValues list to
 * interpolatePoints, then publishes the resulting rows through output. keyValues holds
 * pointsPerKey consecutive points per key, and each point contributes its first two coordinates.
 */
public final class mo extends OwnedElement
  implements Dispatchable, Processable
{
  public final FloatSlot input = new FloatSlot(this, -1, 0, -1, null);
  public final KeyframeTrack keys = new KeyframeTrack(this, 0, 1, 0, null);
  public final PointList keyValues = new PointList(this, 1, 2, 1, null);
  public final PointList output = new PointList(this, -1, -1, 2, null);

  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    case 0:
      float[][] result = this.interpolatePoints(this.input.getValue(), this.keys.getKeyArray(), this.keyValues.getPointArray());
      this.output.setData(result);
      this.output.propagate(index, null);
    }

    return true;
  }

  public static float[][] interpolatePoints(float time, FloatSource[] keys, FloatPointSource[] keyValues)
  {
    // Number of points stored for each key.
    int pointsPerKey = keyValues.length / keys.length;

    // At or before the first key, and at or after the last, that end key's rows are returned
    // without blending.
    if (time <= keys[0].getValue()) {
      return extractRows(keyValues, 0, pointsPerKey);
    }

    for (int k = 1; k < keys.length; k++) {
      if (time < keys[k].getValue()) { 
        // Example: keys 0 and 2, time 0.5 and pointsPerKey 3 give k = 1, so rows 0 to 2 are
        // blended a quarter of the way toward rows 3 to 5.
        return interpolateRows(time, keys[k - 1].getValue(), keys[k].getValue(), keyValues, (k - 1) * pointsPerKey, keyValues, k * pointsPerKey, pointsPerKey);
      }
    }

    return extractRows(keyValues, pointsPerKey * (keys.length - 1), pointsPerKey);
  }

  public static float lerp(float _toTime, float time0, float time1, float pi, float pi1)
  {
    return (pi1 - pi) * (_toTime - time0) / (time1 - time0) + pi;
  }

  /**
   * Builds a new 2-float array for each point and reads only the first two coordinates of each
   * source.
   */
  public static float[][] interpolateRows(float time, float time0, float time1, FloatPointSource[] p1, int start1, FloatPointSource[] p2, int start2, int len)
  {
    float[][] result = new float[len][];
    for (int i = 0; i < len; i++) {
      float[] temp = new float[2];
      float[] p1Coord = p1[start1 + i].getCoords();
      float[] p2Coord = p2[start2 + i].getCoords();
      temp[0] = lerp(time, time0, time1, p1Coord[0], p2Coord[0]);
      temp[1] = lerp(time, time0, time1, p1Coord[1], p2Coord[1]);

      result[i] = temp;     
    }

    return result;
  }

  /**
   * Stores the arrays that getCoords returns directly, without building new ones as
   * interpolateRows does.
   */
  public static float[][] extractRows(FloatPointSource[] p1, int start, int length)
  {
    float[][] result = new float[length][];
    for (int i = 0; i < length; i++) {
      result[i] = p1[start + i].getCoords();
    }

    return result;
  }
  
}
