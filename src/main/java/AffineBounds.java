/**
 * Holds a translate-and-scale transform plus a clip box that starts at ±2048 on both axes,
 * unbounded and visible. concatenate never changes the receiver and returns a changed clone.
 * clipTo either returns a changed clone or returns the receiver itself. inverse builds the reverse
 * mapping on its first call and caches it on the receiver. The transform fields are changed only
 * on fresh clones, so that cache stays valid.
 */
public class AffineBounds extends ItemHandle implements Cloneable {
  private float translateX = 0.0F;
  private float translateY = 0.0F;
  private float scaleX = 1.0F;
  private float scaleY = 1.0F;
  private AffineBounds cachedInverse;
  /**
   * The box grows downward: getTop reports minY and getBottom reports maxY.
   */
  private float minX;
  private float maxY;
  private float maxX;
  private float minY;
  private boolean bounded;
  private boolean visible;
  
  public AffineBounds() {
    this.resetBounds();
  }

  public final ItemHandle concatenate(Transform2D group) {
    AffineBounds result = (AffineBounds)this.clone();
    float[] translation = group.translation.getCoords();
    float[] scale = group.scale.getCoords();
    float[] center = group.center.getCoords();
    // A zero center takes the short form, which equals the general formula below with center 0.
    // Example: scale 2, group center 10, group scale 3 and translation 5 give translateX +=
    // 2·(10·(1−3)+5) = −30 and scaleX 6.
    if(center[0] == 0.0F && center[1] == 0.0F) {
      result.translateX += this.scaleX * translation[0];
      result.translateY += this.scaleY * translation[1];
      result.scaleX *= scale[0];
      result.scaleY *= scale[1];
    } else {
      result.translateX += this.scaleX * (center[0] * (1.0F - scale[0]) + translation[0]);
      result.translateY += this.scaleY * (center[1] * (1.0F - scale[1]) + translation[1]);
      result.scaleX *= scale[0];
      result.scaleY *= scale[1];
    }

    // The shallow clone copied this object's inverse, which no longer matches the new transform.
    result.cachedInverse = null;
    return result;
  }

  public final Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
  
  public final ItemHandle inverse() {
    if(this.cachedInverse == null) {
      AffineBounds inverse = (AffineBounds)this.clone();
      // Maps x' = s·x + t back to x = x'/s − t/s. Example: s 2 and t 6 give t −3 and s 0.5.
      // Translation uses the old scale, so the scale must be inverted last. An axis with zero
      // scale keeps its values.
      if(inverse.translateX != 0.0F) {
        if(inverse.scaleX != 0.0F) {
          inverse.translateX = -inverse.translateX / inverse.scaleX;
        }
      }

      if(inverse.translateY != 0.0F) {
        if(inverse.scaleY != 0.0F) {
          inverse.translateY = -inverse.translateY / inverse.scaleY;
        }
      }

      if(inverse.scaleX != 0.0F) {
        inverse.scaleX = 1.0F / inverse.scaleX;
      }

      if(inverse.scaleY != 0.0F) {
        inverse.scaleY = 1.0F / inverse.scaleY;
      }

      this.cachedInverse = inverse;
    }

    return this.cachedInverse;
  }
  
  public final float getLeft() {
    return this.minX;
  }
  
  public final float getRight() {
    return this.maxX;
  }
  
  public final float getBottom() {
    return this.maxY;
  }
  
  public final float getTop() {
    return this.minY;
  }

  public final float getScaleX() {
    return this.scaleX;
  }

  public final float getScaleY() {
    return this.scaleY;
  }

  public final float getTranslateX() {
    return this.translateX;
  }

  public final float getTranslateY() {
    return this.translateY;
  }
  
  private final void resetBounds() {
    this.minX = -2048.0F;
    this.maxY = 2048.0F;
    this.maxX = 2048.0F;
    this.minY = -2048.0F;
    this.bounded = false;
    this.visible = true;
  }
  
  public final ItemHandle clipTo(GroupNode2 node) {
    AffineBounds result = this;
    if(this.visible) {
      float[] size = node.size.getCoords();
      // A size of −1 on both axes means no size, so the receiver comes back unclipped; an
      // invisible receiver also comes back as is.
      if(size[0] != -1.0F || size[1] != -1.0F) {
        result = (AffineBounds)this.clone();
        // The box is size times scale, centered on the translation. Example: translation 0, scale
        // 1 and size 100 give −50..50, which is then intersected with the current bounds.
        float lowX = this.translateX - size[0] * this.scaleX / 2.0F;
        float highY = this.translateY + size[1] * this.scaleY / 2.0F;
        float highX = this.translateX + size[0] * this.scaleX / 2.0F;
        float lowY = this.translateY - size[1] * this.scaleY / 2.0F;
        float clippedLowX = Math.max(this.minX, lowX);
        float clippedHighX = Math.min(this.maxX, highX);
        float clippedHighY = Math.min(this.maxY, highY);
        float clippedLowY = Math.max(this.minY, lowY);
        // An overlap of zero width or height still counts as visible. Only a negative extent hides
        // the result and collapses its box to zero.
        if(!(clippedHighX - clippedLowX < 0.0F) && !(clippedHighY - clippedLowY < 0.0F)) {
          result.minX = clippedLowX;
          result.maxX = clippedHighX;
          result.maxY = clippedHighY;
          result.minY = clippedLowY;
        } else {
          result.visible = false;
          result.minX = 0.0F;
          result.maxX = 0.0F;
          result.maxY = 0.0F;
          result.minY = 0.0F;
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
