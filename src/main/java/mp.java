/**
 * Rotation drag handler. While isActive is on, each update measures the angle between the drag
 * start point and the current point, unwraps it across atan jumps, adds angleOffset and clamps it
 * to minAngle..maxAngle. It then publishes rotation and trackPoint. beginDrag turns isActive on.
 * endDrag, or a kind 1 event after the node is disabled, turns it off and, with autoOffset on,
 * stores the last angle as the new angleOffset. Every propagate takes a fresh
 * SceneManager.nextSequence() value.
 */
public final class mp extends Activatable
  implements Dispatchable, Processable
{
  public final ToggleNode autoOffset = new ToggleNode(this, 0, 0, 0, null, true);
  public final ToggleNode enabled = new ToggleNode(this, 1, 1, 1, null, true);
  public final FloatSlot maxAngle = new FloatSlot(this, 2, 2, 2, null, -1.0f);
  public final FloatSlot minAngle = new FloatSlot(this, 3, 3, 3, null);
  public final FloatSlot angleOffset = new FloatSlot(this, 4, 4, 4, null);
  public final ToggleNode isActive = new ToggleNode(this, -1, -1, 5, null);
  public final FloatSlot rotation = new FloatSlot(this, -1, -1, 6, null);
  public final FloatPoint2 trackPoint = new FloatPoint2(this, -1, -1, 7, null);
  /**
   * dragging makes the next update capture a new start point. unwrapOffset and lastAngle carry
   * unwrapping state between updates. lastValue holds the last clamped angle while autoOffset is
   * on.
   */
  private boolean armed;
  private boolean dragging;
  private float startX;
  private float startY;
  private float lastValue;
  private float unwrapOffset;
  private float lastAngle;

  public final void beginDrag() {
    if (!isEnabled()) {
      return;
    }

    dragging = true;
    isActive.setEnabled(true);
    isActive.propagate(SceneManager.nextSequence(), null);
  }

  /**
   * Returns the negated angle between the start vector and (x0, y0), using atan((a - b)/(1 + a*b))
   * on their slopes, so the value lies within -π/2..π/2. Example: start (1, 0) and point (1, 1)
   * give atan(-1) = -π/4, returned as π/4.
   */
  private final float angleOf(float x0, float y0)
  {
    double result;
    if (x0 == 0 && startX == 0) {
      result = 0.0d;
    }
    else if (x0 == 0) {
      result = Math.atan(-1.0f/(this.startY/this.startX));
    }
    else if (this.startX == 0) {
      result = Math.atan((1.0f/(y0/x0)));
    }
    else {
      float a = this.startY/this.startX;
      float b = y0/x0;
      result = Math.atan((a - b ) / (1 + ((a) * (b))));
    }
    
    return (float) -result;
  }

  /**
   * A change above 2.5 radians from the previous call counts as an atan jump and shifts
   * unwrapOffset by π. Example: lastAngle 1.5 then angle -1.5 differ by 3, so π is added and the
   * result is about 1.64 plus dragOffset.
   */
  private final float unwrapAngle(float x0, float y0, float dragOffset)
  {
    float angle = angleOf(x0, y0);

    if (Math.abs(angle - lastAngle ) > 2.5f){
      if (angle < lastAngle ) {
        unwrapOffset += Math.PI;
      }
      else {
        unwrapOffset -= Math.PI;
      }
    }

    lastAngle = angle;
    angle = angle + (unwrapOffset + dragOffset);

    // Only unwrapOffset is adjusted here, and only for later calls; the angle returned this call
    // may still lie beyond ±2π.
    if (angle >= 2 * Math.PI) {
      unwrapOffset -= 2 * Math.PI;
    }
    else if (angle <= -2 * Math.PI ) {
      unwrapOffset += 2 * Math.PI;
    }

    return angle;
  }

  public final void endDrag()
  {
    if (!isActive.isEnabled()) {
      return;
    }

    if (autoOffset.isEnabled()) {
      angleOffset.setValue(lastValue);
      angleOffset.propagate(SceneManager.nextSequence(), null);
    }

    isActive.setEnabled(false);
    isActive.propagate(SceneManager.nextSequence(), null);
    dragging = true;
  }

  public final boolean handleEvent(int index, Component2 event)
  {
    switch (event.getKind()) {
    case 1:
      if (!isEnabled() && isActive.isEnabled()) {
        if (autoOffset.isEnabled()) {
          angleOffset.setValue(lastValue);
          angleOffset.propagate(SceneManager.nextSequence(), null);
        }

        isActive.setEnabled(false);
        isActive.propagate(SceneManager.nextSequence(), null);
      }

      if (super.listener != null) {
        super.listener.markDirty();
      }
    }

    return true;
  }

  public final boolean isEnabled()
  {
    return this.enabled.isEnabled();
  }

  public final void armDrag()
  {
    if (!isEnabled()) {
      return;
    }

    armed = true;
  }

  public final void disarmDrag()
  {
    armed = false;
  }

  public final void update(float _xi, float _yi, float speed, float _dt)
  {
    if (isActive.isEnabled()) {
      if (dragging) {
        this.resetDragState(_xi, _yi);
        dragging = false;
      }

      trackPoint.setXY(_xi, _yi);

      float angle = this.unwrapAngle(_xi, _yi, this.angleOffset.getValue());
      float max = this.maxAngle.getValue();
      float min = this.minAngle.getValue();

      // When maxAngle is below minAngle, no clamping happens.
      if (max >= min) {
        if (angle < min) 
          angle = min;
        else if (angle > max) 
          angle = max;
      }

      if (autoOffset.isEnabled()) {
        lastValue = angle;
      }

      rotation.setValue(angle);

      trackPoint.propagate(SceneManager.nextSequence(), null);
      rotation.propagate(SceneManager.nextSequence(), null);
    }
  }

  private final void resetDragState(float x, float y) 
  {
    startX = x;
    startY = y;
    lastAngle = 0.0f;
    unwrapOffset = 0.0f;
  }
}
