public final class mo extends OwnedElement
  implements Dispatchable, Processable
{
  public final FloatSlot input = new FloatSlot(this, -1, 0, -1, null);
  public final KeyframeTrack colorKeys = new KeyframeTrack(this, 0, 1, 0, null);
  public final PointList colorMatrices = new PointList(this, 1, 2, 1, null);
  public final PointList output = new PointList(this, -1, -1, 2, null);

  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    case 0:
      float[][] result = this.interpolateMatrices(this.input.getValue(), this.colorKeys.getKeyArray(), this.colorMatrices.getPointArray());
      this.output.setData(result);
      this.output.propagate(index, null);
    }

    return true;
  }

  public static float[][] interpolateMatrices(float time, FloatSource[] colorKeys, FloatPointSource[] colorMatrices)
  {
    // Number of points stored for each key.
    int matrixWidth = colorMatrices.length / colorKeys.length;

    if (time <= colorKeys[0].getValue()) {
      return extractRows(colorMatrices, 0, matrixWidth);
    }

    // Keys must rise in time; a time before the first key returns the first key's rows.
    for (int k = 1; k < colorKeys.length; k++) {
      if (time < colorKeys[k].getValue()) { 
        return interpolateRows(time, colorKeys[k - 1].getValue(), colorKeys[k].getValue(), colorMatrices, (k - 1) * matrixWidth, colorMatrices, k * matrixWidth, matrixWidth);
      }
    }

    return extractRows(colorMatrices, matrixWidth * (colorKeys.length - 1), matrixWidth);
  }

  public static float lerp(float _toTime, float time0, float time1, float pi, float pi1)
  {
    return (pi1 - pi) * (_toTime - time0) / (time1 - time0) + pi;
  }

  public static float[][] interpolateRows(float time, float time0, float time1, FloatPointSource[] p1, int start1, FloatPointSource[] p2, int start2, int len)
  {
    float[][] result = new float[len][];
    for (int i = 0; i < len; i++) {
      // Each row is a 2-D point, so only the first two coordinates are blended.
      float[] temp = new float[2];
      float[] p1Coord = p1[start1 + i].getCoords();
      float[] p2Coord = p2[start2 + i].getCoords();
      temp[0] = lerp(time, time0, time1, p1Coord[0], p2Coord[0]);
      temp[1] = lerp(time, time0, time1, p1Coord[1], p2Coord[1]);

      result[i] = temp;     
    }

    return result;
  }

  public static float[][] extractRows(FloatPointSource[] p1, int start, int length)
  {
    float[][] result = new float[length][];
    for (int i = 0; i < length; i++) {
      // The stored coordinate arrays are returned as they are, not copied.
      result[i] = p1[start + i].getCoords();
    }

    return result;
  }
  
}
