/*
 * Color interpolator: on event kind 0 it finds the keys around input, blends their two colors in
 * HSB space and writes the RGB result to output, which is then propagated. Colors are 0 to 1
 * floats on both sides.
 */
import java.awt.Color;

public final class ml extends OwnedElement
  implements Dispatchable, Processable
{
  public final FloatSlot input = new FloatSlot(this, -1, 0, -1, null);
  public final KeyframeTrack colorKeys = new KeyframeTrack(this, 0, 1, 0, null);
  public final ColorList colorValues = new ColorList(this, 1, 2, 1, null);
  public final ColorComponent output = new ColorComponent(this, -1, -1, 2, null);

  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    case 0:
      // Other event kinds leave output untouched but still return true.
      float[] result = this.interpolateColors(this.input.getValue(), this.colorKeys.getKeyArray(), this.colorValues.getColorArray());
      this.output.setRgb(result);
      this.output.propagate(index, null);
    }

    return true;
  }

  /**
   * Clamps outside the key range: at or before keys[0] it returns colors[0], and past the last key
   * it returns colors[keys.length - 1]. keys must be non-empty and ascending. Example: keys 0 and
   * 1 with time 0.25 give k = 1 and a blend a quarter of the way from colors[0] to colors[1].
   */
  public final float[] interpolateColors(float time, FloatSource[] keys, ColorSource[] colors)
  {
    if (time <= keys[0].getValue()) {
      return colors[0].getRgb();
    }
 
    for (int k = 1; k < keys.length; k++) {
      if (time < keys[k].getValue()) {
        return interpolateHsb(time, keys[k - 1].getValue(), keys[k].getValue(), colors[k - 1].getRgb(), colors[k].getRgb());
      }
    }

    return colors[keys.length - 1].getRgb();
  }

  private static float[] interpolateVector(float time, float time0, float time1, float[] p1, float[] p2)
  {
    float[] result = new float[3];
    result[0] = lerp(time, time0, time1, p1[0], p2[0]);
    result[1] = lerp(time, time0, time1, p1[1], p2[1]);
    result[2] = lerp(time, time0, time1, p1[2], p2[2]);
    return result;
  }

  /**
   * Components are truncated to 0 to 255 ints for Color. Hue is interpolated in a straight line,
   * not the shorter way around the hue circle.
   */
  private static float[] interpolateHsb(float time, float time0, float time1, float[] p1, float[] p2)
  {
    // Calculate vector interpolation in HSV model.
    float[] result = ml.interpolateVector(time, time0, time1, Color.RGBtoHSB((int) (p1[0] * 255), (int) (p1[1] * 255), (int) (p1[2] * 255), null), 
      Color.RGBtoHSB((int) (p2[0] * 255), (int) (p2[1] * 255), (int) (p2[2] * 255), null));
    // Get result color in RGB.
    int color = Color.HSBtoRGB(result[0], result[1], result[2]);

    result = new float[3];
    result[0] = ((float) ((color >> 16) & 255)) / 255;
    result[1] = ((float) ((color >> 8) & 255)) / 255;
    result[2] = ((float) ((color >> 0) & 255)) / 255;

    return result;
  }

  /**
   * Example: lerp(0.5, 0, 1, 0.2, 0.6) returns 0.4.
   */
  private static float lerp(float _toTime, float time0, float time1, float pi, float pi1)
  {
    return (pi1 - pi) * (_toTime - time0) / (time1 - time0) + pi;
  }
}
