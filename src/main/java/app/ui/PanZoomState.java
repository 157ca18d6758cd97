package app.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import app.device.VirtualMouse;
import app.input.EdgeGlowState;

/**
 * Manages the transformation of the content within the view (pan and zoom).
 * Handles boundary limiting to ensure the content does not pan off-screen.
 */
public final class PanZoomState {
  /**
   * Exponent of the fling deceleration curve in calcDuration and fling. It is about 2.358, so
   * zoomExponent - 1 is about 1.358.
   */
  private static float zoomExponent = (float)(Math.log(0.78) / Math.log(0.9));

  // State - no animation is running
  private static final int Idle = 1;
  // State - the view is being panned and scaled in an animation
  private static final int Animated = 2;
  // State - the view is being panned by a fling gesture
  private static final int Fling = 3;

  // The current scale
  private float scale = 1.0f;
  // The scale is never less than this
  private float minScale = 0;
  // The width of the content
  private int contentWidth = 1024;
  // The height of the content
  private int contentHeight = 768;
  // The width of the viewport
  private int viewWidth = 0;
  // The height of the viewport
  private int viewHeight = 0;
  // Enable an additional padding area at the top of the content
  private boolean paddingEnabled = false;
  // How large the padding area is
  private int paddingSize = 0;

  // Notified when the view is pulled past its edges and when the limits are recalculated
  private EdgeGlowState callback;

  // Overlay whose size is kept free when calculating the panning limits
  private VirtualMouse overlay = null;

  // Set to true when a scaling gesture begins
  private boolean scaleStarted = false;
  // The x-coordinate of the focal point when scaling begins
  private float focusX = 0f;
  // The y-coordinate of the focal point when scaling begins
  private float focusY = 0f;

  // The current animation state
  private int animState = 1;
  // The time when an animation started
  private long animStartTime = 0;
  // Set to true when the x-axis panning is completed
  private boolean panXDone = true;
  // Set to true when the y-axis panning is completed
  private boolean panYDone = true;
  // Set to true when scaling is completed
  private boolean zoomDone = true;

  // The fling animation duration
  private int animDuration;
  // The animation short duration
  private int shortAnimTime;
  // The animation interpolator
  private DecelerateInterpolator interpolator;
  // The viewport rect at the start of an animation
  private RectF startRect;
  // The target viewport rect of an animation
  private RectF targetRect;

  // Maximum x-axis panning extent (limits the view to the right side of the content)
  private float maxX;
  // Maximum y-axis panning extent (limits the view to the bottom of the content)
  private float maxY;
  // Minimum x-axis panning extent (limits the view to the left side of the content)
  private float minRight;
  // Minimum y-axis panning extent (limits the view to the top of the content)
  private float minBottom;
  // The starting view scale
  private float startScale = 1;
  // The animation target view scale
  private float endScale = 1;
  // The fling distance on the x-axis
  private float deltaX = 0;
  // The fling distance on the y-axis
  private float deltaY = 0;
  // The correction applied to the fling target when it is placed within the bounds
  private float actualDX = 0;
  private float actualDY = 0;
  // Total distance moved during fling animations
  private float distanceX = 0;
  private float distanceY = 0;

  // The viewport rect instance
  private RectF viewRect = new RectF();

  private float flingScale;


  public PanZoomState(Context context) {
    interpolator = new DecelerateInterpolator();
    // Platform short animation time in ms. It is the full length of a zoomToRect animation and the
    // base of the extra time a corrected fling gets.
    shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    startRect = new RectF();
    targetRect = new RectF();
    // Deceleration coefficient for flings, scaled by the screen density
    flingScale = context.getResources().getDisplayMetrics().density * 160.0f *
        386.0878f * 0.84f;
    // Created here and never replaced, so callback is never null.
    callback = new EdgeGlowState();
  }


  /**
   * Get the current left extent of the viewport
   * @return viewport left side x-coordinate
   */
  public final float getViewLeft() {
    return viewRect.left;
  }

  /**
   * Get the current top extent of the viewport
   * @return viewport top side y-coordinate
   */
  public final float getViewTop() {
    return viewRect.top;
  }

  /**
   * Get the current scale factor
   * @return scale factor
   */
  public final float getScale() {
    return scale;
  }

  /**
   * Get the class callback instance
   * @return EdgeGlowState instance
   */
  public final EdgeGlowState getCallback() {
    return callback;
  }

  /**
   * Pans the viewport by the given distance, dropping the movement on an axis
   * that would pass the panning limits.
   *
   * @param distanceX Panning distance on x-axis
   * @param distanceY Panning distance on y-axis
   */
  public final void clampScroll(float distanceX, float distanceY) {
    float viewLeft = viewRect.left;
    float viewTop = viewRect.top;
    float viewRight = viewRect.right;
    float viewBottom = viewRect.bottom;
    // Distances are subtracted, so a positive distanceX moves the view left, as in scroll events.
    float leftPos = viewLeft - distanceX;
    float rightPos = viewRight - distanceX;
    float topPos = viewTop - distanceY;
    float bottomPos = viewBottom - distanceY;
    // Limit distance traveled to the maximum x-axis value allowed
    if (leftPos > maxX) {
      // The callback is notified only for a pull of more than 10 pixels past the limit.
      if (leftPos - maxX > 10) {
        // Notify the callback if the view is pulled past the limit by more than the threshold
        callback.markLeftEdge();
      }
      distanceX = 0;
    }
    // Limit distance traveled to the maximum y-axis value allowed
    if (topPos > maxY) {
      if (topPos - maxY > 10) {
        // Notify the callback if the view is pulled past the limit by more than the threshold
        callback.markTopEdge();
      }
      distanceY = 0;
    }
    // Limit distance traveled to the minimum x-axis value allowed
    if (rightPos < minRight) {
      if (minRight - rightPos > 10) {
        // Notify the callback if the view is pulled past the limit by more than the threshold
        callback.markRightEdge();
      }
      distanceX = 0;
    }
    // Limit distance traveled to the minimum y-axis value allowed
    if (bottomPos < minBottom) {
      if (minBottom - bottomPos > 10) {
        // Notify the callback if the view is pulled past the limit by more than the threshold
        callback.markBottomEdge();
      }
      distanceY = 0;
    }
    // Move the viewport to the new location
    translate(-distanceX, -distanceY);
  }

  /**
   * Update the panning or scaling animation if one is in progress.
   *
   * @return true if the viewport panning or scaling values have changed
   */
  public final boolean updateAnimation() {
    float newLeft, newTop, newScale, d, progress;
    long time, elapsed;
    boolean moveView = false;

    switch (animState - 1) {
      case 1:
        // Pan and scale animation started by zoomToRect
        if (panXDone && panYDone && zoomDone) {
          return false;
        }
        time = AnimationUtils.currentAnimationTimeMillis();
        elapsed = time - animStartTime;
        // Fraction of the animation that has elapsed; 50 ms of a 200 ms time gives 0.5. Once
        // elapsed reaches the time, each part jumps to its exact target instead of interpolating.
        progress = (float)elapsed * 1.0f / shortAnimTime;
        newLeft = viewRect.left;
        newTop = viewRect.top;
        newScale = scale;
        // Each axis and the scale finish independently. zoomToRect marks the parts that need no
        // change as done from the start.
        if (!panXDone) {
          // The x-axis panning is not finished
          if (elapsed >= shortAnimTime) {
            // new = end
            newLeft = targetRect.left;
            panXDone = true;
          } else {
            // new is calculated using the progress value
            d = targetRect.left - startRect.left;
            newLeft = interpolator.getInterpolation(progress) * d + startRect.left;
          }
          moveView = true;
        }
        if (!panYDone) {
          // The y-axis panning is not finished
          if (elapsed >= shortAnimTime) {
            newTop = targetRect.top;
            panYDone = true;
          } else {
            d = targetRect.top - startRect.top;
            newTop = interpolator.getInterpolation(progress) * d + startRect.top;
          }
          moveView = true;
        }
        if (!zoomDone) {
          // Not done scaling
          if (elapsed >= shortAnimTime) {
            newScale = endScale;
            zoomDone = true;
          } else {
            d = endScale - startScale;
            newScale = interpolator.getInterpolation(progress) * d + startScale;
          }
          moveView = true;
        }
        // If an animation was run, change the viewport rect values
        if (moveView) {
          scale = newScale;
          // The rect is rebuilt from the animated scale so its size follows the zoom, and the
          // limits are then recomputed for it.
          viewRect.set(newLeft, newTop,
              newLeft + contentWidth * newScale,
              newTop + contentHeight * newScale);
          layoutRect(viewRect);
          layoutRect(viewRect);
        }
        // Idle is set only once all three parts have finished.
        if (panXDone && panYDone && zoomDone) {
          // The scaling animation is finished
          animState = Idle;
        }
        break;
      case 2:
        // Fling animation started by fling
        if (panXDone && panYDone) {
          return false;
        }
        time = AnimationUtils.currentAnimationTimeMillis();
        elapsed = time - animStartTime;
        // Fling progress is measured against the animDuration computed by fling, not against
        // shortAnimTime.
        progress = (float)elapsed * 1.0f / animDuration;
        newLeft = viewRect.left;
        newTop = viewRect.top;
        if (!panXDone) {
          // The x-axis panning is not finished
          if (elapsed >= animDuration) {
            newLeft = targetRect.left;
            panXDone = true;
          } else {
            // Move along the fling distance first, then along the correction
            d = interpolator.getInterpolation(progress) * distanceX;
            // d runs along a path of length distanceX: the first abs(deltaX) follows the fling,
            // the rest follows the correction. With deltaX 30, actualDX -10 and d 35, newLeft is
            // startRect.left + 30 - 5.
            if (Math.abs(d) - Math.abs(deltaX) <= 0) {
              newLeft = startRect.left + Math.signum(deltaX) * d;
            } else {
              newLeft = startRect.left +
                  deltaX + Math.signum(actualDX) * (Math.abs(d) - Math.abs(deltaX));
            }
          }
          moveView = true;
        }
        if (!panYDone) {
          // The y-axis panning is not finished
          if (elapsed >= animDuration) {
            newTop = targetRect.top;
            panYDone = true;
          } else {
            d = interpolator.getInterpolation(progress) * distanceY;
            if (d - Math.abs(deltaY) <= 0) {
              // Still within the fling distance
              newTop = startRect.top + Math.signum(deltaY) * d;
            } else {
              // Past the fling distance, moving along the correction
              newTop = startRect.top + deltaY + Math.signum(actualDY) * (d - Math.abs(deltaY));
            }
          }
          moveView = true;
        }
        // If an animation was run, change the viewport rect values
        if (moveView) {
          // Only the position changes in a fling; the scale and the rect size stay as they are.
          viewRect.offsetTo(newLeft, newTop);
          layoutRect(viewRect);
        }
        if (panXDone && panYDone) {
          animState = Idle;
        }
        break;
      default:
        return false;
    }
    return moveView;
  }

  /**
   * Pans the view by the margin when the overlay lies partly outside the given bounds,
   * then places the view within the bounds again.
   *
   * @param keepInViewMargin The distance to pan by
   * @param cursorRect The bounds the overlay is checked against
   * @return true if any adjustment was necessary
   */
  public final boolean keepInView(float keepInViewMargin, RectF cursorRect) {
    PointF cursorPos = overlay.getPosition();
    RectF s = overlay.getBounds();
    RectF overlayRect = new RectF(cursorPos.x, cursorPos.y, cursorPos.x + s.width(), cursorPos.y + s.height());
    // True when the overlay reaches or passes the left edge of the bounds; inRight works the same
    // way for the right edge.
    boolean inLeft = cursorRect.left >= overlayRect.left;
    boolean inRight = cursorRect.right <= overlayRect.right;
    float dX = 0;
    // The view is panned only when the overlay crosses exactly one side. Crossing both sides or
    // neither leaves that axis alone.
    if (inLeft && !inRight) {
      dX += keepInViewMargin;
    }
    if (!inLeft && inRight) {
      dX -= keepInViewMargin;
    }
    boolean inTop = cursorRect.top >= overlayRect.top;
    boolean inBottom = cursorRect.bottom <= overlayRect.bottom;
    float dY = 0;
    if (inTop && !inBottom) {
      dY += keepInViewMargin;
    }
    if (!inTop && inBottom) {
      dY -= keepInViewMargin;
    }
    // When no pan is needed, nothing moves and the limits are not recomputed.
    if (dX == 0f && dY == 0f) {
      return false;
    }
    translate(dX, dY);
    // After the pan, the view is placed within the bounds again, which also recomputes the limits.
    centerRect(cursorRect, viewRect);
    return true;
  }

  /**
   * Resets the view scale to show the entire content.
   *
   * @param r The viewport rectangle
   */
  public final void fitInView(RectF r) {
    r.toString();
    // The largest scale that fits the whole content into r while keeping its aspect ratio. For
    // example, r 2048x1000 with content 1024x768 gives min(2.0, 1.302) = 1.302. This scale also
    // becomes the minimum for zoomAt.
    scale = Math.min(r.width() / contentWidth, r.height() / contentHeight);
    minScale = scale;
    float leftPos = r.left + (r.width() - contentWidth * scale) / 2.0f;
    float topPos = r.top + (r.height() - contentHeight * scale) / 2.0f;
    viewRect.set(leftPos, topPos,
        leftPos + contentWidth * scale,
        topPos + contentHeight * scale);
    layoutRect(viewRect);
  }

  /**
   * Translates the viewport by the specified offset.
   *
   * @param dx Change in x-coordinate
   * @param dy Change in y-coordinate
   */
  public final void translate(float dx, float dy) {
    viewRect.offset(dx, dy);
  }

  /**
   * Performs a scaling operation around a specific focal point.
   *
   * @param factor The scaling factor
   * @param x Focal point x-coordinate
   * @param y Focal point y-coordinate
   */
  public final void zoomAt(float factor, float x, float y) {
    String.format("scale: factor: %f, [%f, %f]", factor, x, y);
    callback.reset();
    // The first call of a gesture only records the focal point
    if (!scaleStarted) {
      scaleStarted = true;
      focusX = x;
      focusY = y;
      return;
    }
    // factor is relative to the current scale, not to the scale at the start of the gesture.
    float newScale = scale * factor;
    // Check if the scale value is not smaller than minimum
    if (newScale <= minScale) {
      // Limit scale to minScale value
      applyFocus(viewRect, focusX, focusY, scale, x, y, minScale);
      // When clamped at either limit, the focal point is kept, so the next step still measures
      // from the earlier point.
      scale = minScale;
    } else {
      // Scale is larger than minimum
      RectF r = viewRect;
      float fx = focusX;
      float fy = focusY;
      // Same upper limit as in zoomToRect.
      final float maxScale = 6.0f;
      if (newScale < maxScale) {
        // Scale is smaller than maximum
        applyFocus(r, fx, fy, scale, x, y, newScale);
        // The focal point follows the current point, so each step pans by the movement since the
        // previous call.
        focusX = x;
        focusY = y;
        scale *= factor;
      } else {
        // Scale is limited to maxScale
        applyFocus(r, fx, fy, scale, x, y, maxScale);
        scale = maxScale;
      }
    }
    // Limits are recomputed at the new scale before the next scroll or zoom step uses them.
    layoutRect(viewRect);
  }

  /**
   * Ends the current scaling gesture, so the next zoomAt call records a new focal point.
   */
  public final void endScaling() {
    scaleStarted = false;
  }

  /**
   * Recalculates the panning limits for the provided rectangle at the current scale,
   * leaving room for the overlay when it is visible.
   *
   * @param rect The rectangle to evaluate
   */
  public final void layoutRect(RectF rect) {
    // Sizes come from the content and the current scale, not from the rect's own size.
    float cWidth = contentWidth * scale;
    float cHeight = contentHeight * scale;
    float leftPos = rect.left + (rect.width() - cWidth) / 2.0f;
    float topPos = rect.top + (rect.height() - cHeight) / 2.0f;
    float rightPos = leftPos + cWidth;
    float bottomPos = topPos + cHeight;
    float topMargin = paddingEnabled ? paddingSize : 0;
    // Calculate maximum allowed boundaries for the view
    maxX = Math.max(leftPos, 0);
    // With padding enabled, the top edge may come down to paddingSize instead of 0. The bottom
    // limit shifts by the same amount.
    maxY = Math.max(topPos, topMargin);
    RectF overlayArea;
    if (overlay != null && overlay.isVisible()) {
      overlayArea = overlay.getBounds();
      // Calculate minimum allowed boundaries for the view, considering the overlay
      minRight = Math.min(rightPos, viewWidth - overlayArea.width());
      minBottom = Math.min(bottomPos, viewHeight + topMargin - overlayArea.height());
    } else {
      minRight = Math.min(rightPos, viewWidth);
      minBottom = Math.min(bottomPos, viewHeight + topMargin);
    }
    // Reset the callback state
    callback.reset();
  }

  /**
   * Places dest within r: centered on an axis where it fits, otherwise clamped so that
   * it and the visible overlay stay within r.
   *
   * @param r The bounds rectangle
   * @param dest The rectangle to move
   */
  private void centerRect(RectF r, RectF dest) {
    // A copy of dest grown by the overlay size to the right and bottom, used only for the clamping
    // below.
    RectF expandedDest = new RectF(dest);
    // Added the overlay to the right and to the bottom of the viewport
    if (overlay != null && overlay.isVisible()) {
      RectF overlayArea = overlay.getBounds();
      expandedDest.right += overlayArea.width();
      expandedDest.bottom += overlayArea.height();
    }
    // Calculate the centered x-coordinate for the rect
    // Half the spare space on this axis; it is negative when dest is larger than r.
    float offset = (r.width() - dest.width()) / 2.0f;
    float offsetWidth = overlay != null && overlay.isVisible() ?
        overlay.getBounds().width() : 0;
    float newLeft;
    // Centering is used only when the spare half is at least the overlay size. Otherwise, with r
    // 1000 wide, dest 1200 and an overlay of 100, offset is -100 and the left edge is held between
    // r.right - 1300 and r.left.
    if (offsetWidth <= offset) {
      // rect can be centered horizontally
      newLeft = r.left + offset;
    } else {
      float maxLeft = r.left + Math.max(offset, 0);
      float minLeft = r.right - expandedDest.width();
      // If minLeft exceeds maxLeft, maxLeft wins.
      newLeft = Math.min(Math.max(dest.left, minLeft), maxLeft);
    }

    // Calculate the centered y-coordinate for the rect
    offset = (r.height() - dest.height()) / 2.0f;
    offsetWidth = overlay != null && overlay.isVisible() ?
        overlay.getBounds().height() : 0;
    float newTop;
    if (offsetWidth <= offset) {
      // rect can be centered vertically
      newTop = r.top + offset;
    } else {
      float maxTop = r.top + Math.max(offset, 0);
      float minTop = r.bottom - expandedDest.height();
      newTop = Math.min(Math.max(dest.top, minTop), maxTop);
    }
    // offsetTo keeps dest's size, and layoutRect then replaces the shared limits with those of
    // dest.
    dest.offsetTo(newLeft, newTop);
    // Recalculate the boundaries after changing destination boundaries
    layoutRect(dest);
  }

  /**
   * Sets dest to the new scale so that the content point under the original focal point
   * lands on the target focal point, clamped to the panning limits.
   *
   * @param dest The destination rectangle
   * @param originX Original focal point x-coordinate
   * @param originY Original focal point y-coordinate
   * @param s Original scale factor
   * @param x Target focal point x-coordinate
   * @param y Target focal point y-coordinate
   * @param newScale Target scale factor
   */
  private void applyFocus(RectF dest, float originX, float originY,
      float s, float x, float y, float newScale) {
    // The focal point in content units at the old scale. Focus 300, left 100 and scale 2 give 100;
    // at new scale 3 with x 300, the new left is 0.
    originX = (originX - dest.left) / s;
    originY = (originY - dest.top) / s;
    float w = contentWidth * newScale;
    float h = contentHeight * newScale;
    float leftPos = x - originX * newScale;
    float topPos = y - originY * newScale;
    float rightPos = leftPos + w;
    float bottomPos = topPos + h;
    // Clamped against the limits from the last layoutRect call. The right and bottom limits are
    // checked last, so they win when both sides of an axis are crossed. The size is always the
    // content size at newScale.
    if (leftPos > maxX) {
      rightPos = maxX + w;
      leftPos = maxX;
    }
    if (topPos > maxY) {
      bottomPos = maxY + h;
      topPos = maxY;
    }
    if (rightPos < minRight) {
      leftPos = minRight - w;
      rightPos = minRight;
    }
    if (bottomPos < minBottom) {
      topPos = minBottom - h;
      bottomPos = minBottom;
    }
    dest.set(leftPos, topPos, rightPos, bottomPos);
  }

  /**
   * Calculates the animation duration based on the fling velocity.
   *
   * @param velocity The fling velocity
   * @return The calculated duration in milliseconds
   */
  private int calcDuration(float velocity) {
    // Duration in ms is (abs(velocity) * 0.35 / (flingScale * 0.085)) raised to 1 / (zoomExponent
    // - 1), about 0.736, times 1000. A zero velocity gives log(0) = -infinity, and so 0 ms.
    return (int)(Math.exp(Math.log(Math.abs(velocity) * 0.35f / (flingScale * 0.085f)) /
        (zoomExponent - 1.0)) * 1000.0);
  }

  /**
   * Initiates a fling animation based on the provided velocity.
   *
   * @param cursorRect The bounds the fling target is placed within
   * @param velX Horizontal fling velocity
   * @param velY Vertical fling velocity
   */
  public final void fling(RectF cursorRect, float velX, float velY) {
    animState = Fling;
    // Velocities are truncated to whole numbers, so one below 1 in magnitude gives no fling
    // distance on that axis.
    float velocityX = (int)velX;
    float velocityY = (int)velY;
    int durationX = 0;
    int durationY = 0;
    startRect.set(viewRect);
    targetRect.set(viewRect);
    deltaX = 0;
    deltaY = 0;
    panXDone = false;
    panYDone = false;
    // Calculate the distance traveled on the x-axis
    if (velocityX != 0) {
      durationX = calcDuration(velocityX);
      // The distance is flingScale * 0.085 times the same ratio as in calcDuration, raised to
      // zoomExponent / (zoomExponent - 1), about 1.736. The velocity's sign is applied afterwards.
      deltaX = (float)(Math.exp(zoomExponent / (zoomExponent - 1.0) *
          Math.log(Math.abs(velocityX) * 0.35f / (flingScale * 0.085f))) * (flingScale * 0.085f));
      deltaX = Math.signum(velocityX) * deltaX;
    }
    // Calculate the distance traveled on the y-axis
    if (velocityY != 0) {
      durationY = calcDuration(velocityY);
      deltaY = (float)(Math.exp(zoomExponent / (zoomExponent - 1.0) *
          Math.log(Math.abs(velocityY) * 0.35f / (flingScale * 0.085f))) * (flingScale * 0.085f));
      deltaY = Math.signum(velocityY) * deltaY;
    }
    // Shorten the fling where it would pass the panning limits
    float leftPos = targetRect.left;
    // A fling that would reach a limit is shortened to end exactly on it, and its duration comes
    // from the velocity scaled by the same ratio. With left -50, maxX 0, deltaX 200 and velocity
    // 1000, the velocity becomes 250 and deltaX becomes 50.
    if (leftPos + deltaX >= maxX) {
      velocityX = (maxX - leftPos) * velocityX / deltaX;
      durationX = calcDuration(velocityX);
      deltaX = maxX - targetRect.left;
    }
    leftPos = targetRect.top;
    if (leftPos + deltaY >= maxY) {
      velocityY = (maxY - leftPos) * velocityY / deltaY;
      durationY = calcDuration(velocityY);
      deltaY = maxY - targetRect.top;
    }
    leftPos = targetRect.right;
    // Here the scaled velocity only feeds calcDuration; velocityX keeps its value.
    if (leftPos + deltaX <= minRight) {
      durationX = calcDuration((minRight - leftPos) * velocityX / deltaX);
      deltaX = minRight - targetRect.right;
    }
    leftPos = targetRect.bottom;
    if (leftPos + deltaY <= minBottom) {
      durationY = calcDuration((minBottom - leftPos) * velocityY / deltaY);
      deltaY = minBottom - targetRect.bottom;
    }
    // The duration of the animation is always the larger value
    animDuration = Math.max(durationX, durationY);
    // The target view rectangle is offset with the fling gesture delta
    targetRect.offset(deltaX, deltaY);
    // Copy taken before placement so the correction can be measured from it.
    RectF rectCheck = new RectF(targetRect);
    // Place the target rect within the bounds
    centerRect(cursorRect, targetRect);
    // The corrections are the placed target minus the unplaced target
    actualDX = targetRect.left - rectCheck.left;
    actualDY = targetRect.top - rectCheck.top;
    // The total distance includes the fling distance plus the correction
    distanceX = Math.abs(deltaX) + Math.abs(actualDX);
    distanceY = Math.abs(deltaY) + Math.abs(actualDY);
    // Extend the duration when a correction is needed
    if (actualDX != 0 || actualDY != 0) {
      float maxDistance = Math.max(Math.abs(actualDX), Math.abs(actualDY));
      // The extra time grows toward one shortAnimTime as the larger correction grows. A 10 pixel
      // correction with a 200 ms short time adds 180 ms; one of a pixel or less adds nothing.
      animDuration = (int)((float)animDuration + (float)shortAnimTime *
          (1.0f - 1.0f / Math.max(1.0f, maxDistance)));
    }
    // The start time is taken last, so the setup work above is not counted as elapsed.
    animStartTime = AnimationUtils.currentAnimationTimeMillis();
  }

  /**
   * Resets the internal animation state flags.
   */
  public final void resetState() {
    // With every done flag true, updateAnimation returns false until a new animation starts.
    animState = Idle;
    panXDone = true;
    panYDone = true;
    zoomDone = true;
  }

  /**
   * Starts an animation that brings the scale between the fit-to-bounds scale and the
   * maximum scale and places the view within the given bounds. Does nothing while a fling runs.
   *
   * @param r The bounds rectangle
   */
  public final void zoomToRect(RectF r) {
    if (animState == Fling) {
      return;
    }
    animState = Animated;
    startScale = scale;
    startRect.set(viewRect);
    // The minimum scale fits the content into the bounds
    // The end scale is the current scale clamped between minimum and maximum limits
    endScale = Math.min(r.width() / contentWidth, r.height() / contentHeight);
    minScale = endScale;
    // Maximum scaling limit
    final float maxScale = 6.0f;
    // The current scale is clamped between minScale and 6. With content 1024x768 and r 1024x768, a
    // scale of 0.5 gives 1 and a scale of 8 gives 6. If minScale exceeds 6, minScale wins.
    endScale = Math.max(Math.min(scale, maxScale), minScale);
    targetRect.set(viewRect);
    // When growing, the target is the content centered in r at endScale. When shrinking, it is
    // scaled around the center of r. With equal scales, only the position changes.
    if (scale < endScale) {
      // Current view scale is smaller than endscale: center the content in the bounds
      float width = contentWidth * endScale;
      float height = contentHeight * endScale;
      float x = r.left + (r.width() - width) / 2.0f;
      float y = r.top + (r.height() - height) / 2.0f;
      targetRect.set(x, y,
          x + contentWidth * endScale,
          y + contentHeight * endScale);
      layoutRect(targetRect);
    } else if (scale > endScale) {
      // Current scale is larger than the calculated end scale: scale around the bounds center
      float setX = r.centerX();
      float setY = r.centerY();
      applyFocus(targetRect, setX, setY, scale, setX, setY, endScale);
    }
    // Final placement within r, which also leaves the limits set for the target.
    centerRect(r, targetRect);

    // Exact comparisons. Axes that need no movement are done at once, and if all three parts are
    // done, updateAnimation reports no change.
    panXDone = startRect.left == targetRect.left;
    panYDone = startRect.top == targetRect.top;
    zoomDone = startScale == endScale;
    animStartTime = AnimationUtils.currentAnimationTimeMillis();
  }

  /**
   * Sets the size of the viewport; empty sizes are ignored.
   *
   * @param rect The view rectangle
   */
  public final void setViewSize(Rect rect) {
    // A zero width or height is ignored, and the limits keep using the previous viewport size.
    if (rect.width() != 0) {
      if (rect.height() != 0) {
        viewWidth = rect.width();
        viewHeight = rect.height();
      }
    }
  }

  /**
   * Sets the reference to the overlay.
   *
   * @param virtualMouse The VirtualMouse instance
   */
  public final void setOverlay(VirtualMouse virtualMouse) {
    overlay = virtualMouse;
  }

  /**
   * Sets the resolution of the content.
   *
   * @param cWidth Content width
   * @param cHeight Content height
   */
  public final void setResolution(int cWidth, int cHeight) {
    String.format("setResolution: [%d, %d]", cWidth, cHeight);
    // The limits are not recomputed here; the new size takes effect at the next layoutRect call.
    contentWidth = cWidth;
    contentHeight = cHeight;
  }

  /**
   * Enables or disables the top padding area.
   *
   * @param enabled true to enable padding
   */
  public final void setPaddingEnabled(boolean enabled) {
    // Takes effect at the next layoutRect call.
    paddingEnabled = enabled;
  }

  /**
   * Sets the size of the top padding area.
   *
   * @param size Length in pixels
   */
  public final void setPaddingSize(int size) {
    // Used only while padding is enabled.
    paddingSize = size;
  }
}
