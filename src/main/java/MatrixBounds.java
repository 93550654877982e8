/*
 * Holds a full 2D affine transform in an AWT AffineTransform, plus a clip box that starts at
 * ±2048, unbounded and visible. Stored values use AWT's y-down space; the getters for top, bottom
 * and y translation negate them so callers see y up. concatenate returns a deep clone and leaves
 * the receiver unchanged. clipTo either returns such a clone or returns the receiver itself.
 * inverse caches its result on the receiver.
 */
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class MatrixBounds extends ItemHandle implements Cloneable {
  private AffineTransform transform;
  private MatrixBounds cachedInverse;
  private float minX;
  private float minY;
  private float maxX;
  private float maxY;
  private boolean bounded;
  private boolean visible;
  
  public MatrixBounds() {
    this.transform = new AffineTransform();
    this.resetBounds();
  }
  
  public final ItemHandle concatenate(Transform2D group) {
    MatrixBounds result = (MatrixBounds)this.clone();
    float[] translation = group.translation.getCoords();
    float[] scale = group.scale.getCoords();
    float[] center = group.center.getCoords();
    float rotation = group.rotation.getValue();
    float orientation = group.orientation.getValue();
    // Steps whose values are at their identity are skipped.
    boolean translated = translation[0] != 0.0F || translation[1] != 0.0F;
    boolean scaled = scale[0] != 1.0F || scale[1] != 1.0F;
    boolean centered = center[0] != 0.0F || center[1] != 0.0F;
    boolean rotated = rotation != 0.0F;
    boolean oriented = orientation != 0.0F;
    // AffineTransform appends each step on the right, so a point passes through the steps last to
    // first: minus center, orientation, scale, back by orientation, rotation, plus center, then
    // translation. Y offsets and angles enter negated to match AWT's y-down space.
    if(translated) {
      result.transform.translate((double)translation[0], (double)(-translation[1]));
    }

    if(centered) {
      result.transform.translate((double)center[0], (double)(-center[1]));
    }

    if(rotated) {
      result.transform.rotate((double)(-rotation));
    }

    // Orientation turns only the scaling axes, since it is undone right after scale.
    if(oriented) {
      result.transform.rotate((double)(-orientation));
    }

    if(scaled) {
      result.transform.scale((double)scale[0], (double)scale[1]);
    }

    if(oriented) {
      result.transform.rotate((double)orientation);
    }

    if(centered) {
      result.transform.translate((double)(-center[0]), (double)center[1]);
    }

    return result;
  }

  public final Object clone() {
    try {
      MatrixBounds copy = (MatrixBounds)super.clone();
      // Copies the transform deeply so clones never alter this one, and drops the cached inverse,
      // which belongs to this transform.
      copy.transform = new AffineTransform(this.transform);
      copy.cachedInverse = null;
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
  
  public final ItemHandle inverse() {
    if(this.cachedInverse == null) {
      try {
        // A singular matrix throws. The cache then stays null, null is returned, and the next call
        // tries again.
        AffineTransform inverseTransform = this.transform.createInverse();
        MatrixBounds inverse = (MatrixBounds)this.clone();
        // The clone keeps this object's clip box and flags; only its matrix is swapped.
        inverse.transform = inverseTransform;
        this.cachedInverse = inverse;
      } catch (NoninvertibleTransformException e) {
      }
    }

    return this.cachedInverse;
  }

  public final AffineTransform getTransform() {
    return this.transform;
  }
  
  public final float getLeft() {
    return this.minX;
  }
  
  public final float getRight() {
    return this.maxX;
  }
  
  /**
   * Negation turns stored y-down bounds back to y up. Example: stored −50..50 reports bottom 50
   * and top −50.
   */
  public final float getBottom() {
    return -this.minY;
  }
  
  public final float getTop() {
    return -this.maxY;
  }

  /**
   * Returns the matrix's m00 entry, which equals the x scale only when no rotation is applied.
   */
  public final float getScaleX() {
    return (float)this.transform.getScaleX();
  }

  public final float getScaleY() {
    return (float)this.transform.getScaleY();
  }

  public final float getTranslateX() {
    return (float)this.transform.getTranslateX();
  }

  public final float getTranslateY() {
    // Negated to report translation in y-up space.
    return -(float)this.transform.getTranslateY();
  }
  
  private final void resetBounds() {
    this.minX = -2048.0F;
    this.minY = -2048.0F;
    this.maxX = 2048.0F;
    this.maxY = 2048.0F;
    this.bounded = false;
    this.visible = true;
  }
  
  public final ItemHandle clipTo(GroupNode2 node) {
    MatrixBounds result = this;
    if(this.visible) {
      float[] size = node.size.getCoords();
      // A size of −1 on both axes means no size, so the receiver comes back unclipped.
      if(size[0] != -1.0F || size[1] != -1.0F) {
        result = (MatrixBounds)this.clone();
        float lowX = this.getTranslateX() - size[0] * this.getScaleX() / 2.0F;
        // Uses −getTranslateY(), the raw y-down translation, so the box matches the stored bounds.
        // Example: raw translation (0, −20), scale 1 and size 10 give y −25..−15.
        float lowY = -this.getTranslateY() - size[1] * this.getScaleY() / 2.0F;
        float highX = this.getTranslateX() + size[0] * this.getScaleX() / 2.0F;
        float highY = -this.getTranslateY() + size[1] * this.getScaleY() / 2.0F;
        float clippedLowX = Math.max(this.minX, lowX);
        float clippedHighX = Math.min(this.maxX, highX);
        float clippedLowY = Math.max(this.minY, lowY);
        float clippedHighY = Math.min(this.maxY, highY);
        // Only a negative extent hides the result and zeroes its box; touching edges stay visible.
        if(!(clippedHighX - clippedLowX < 0.0F) && !(clippedHighY - clippedLowY < 0.0F)) {
          result.minX = clippedLowX;
          result.maxX = clippedHighX;
          result.minY = clippedLowY;
          result.maxY = clippedHighY;
        } else {
          result.visible = false;
          result.minX = 0.0F;
          result.maxX = 0.0F;
          result.minY = 0.0F;
          result.maxY = 0.0F;
        }

        result.bounded = true;
      }
    }

    return result;
  }
  
  public final boolean hasBounds() {
    return this.bounded;
  }
  
  public final boolean isVisible() {
    return this.visible;
  }
}
