/*
 * Shows a remote desktop session on a GL surface and turns touch and mouse motion events into pan,
 * zoom and remote pointer input. Each event first goes to the gesture that is already running; if
 * none is running, the virtual mouse, the three-point detector, the scale detector and the plain
 * gesture detector are tried in that order, and the first one to claim the event becomes the
 * active gesture, while the lower-priority detectors are sent a cancel. Pan and zoom change a
 * shared PanZoomState, and every change is pushed to the connection through sendZoomParams.
 * Pointer input goes out as integer flag values through RdpConnection.sendMouseEvent, and nothing
 * is sent while no connection has been set. onDraw also paints fading indicators at whichever view
 * edges the viewport reports.
 */
package velvolix.co.jp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import java.util.Objects;

import app.device.VirtualMouse;
import velvolix.co.jp.rdp.RdpConnection;
import app.ui.PanZoomState;

/**
 * The view is also its own touch listener, so touches reach onTouch, while generic motion events
 * reach onGenericMotionEvent; both feed the same gesture state machine.
 */
public class RdpGLSurfaceView extends GLSurfaceView implements VisibleRectView.RectSizeListener, View.OnTouchListener {
   /**
    * 30-degree constants for the edge indicator geometry: SIN_30 is 0.5 and COS_30 is about 0.866.
    */
   private static final float SIN_30 = (float) Math.sin(Math.PI / 6.0);
   private static final float COS_30 = (float) Math.cos(Math.PI / 6.0);

   /**
    * Holds scale and view offset; gestures, animation and the resize setters all change it, and
    * sendZoomParams reads it.
    */
   private PanZoomState viewport;
   private AutoInvisibleRelativeLayout autoInvisibleLayout;
   /**
    * Set only through setEdgeScrollSpeed and passed to keepInView by applyEdgeScroll.
    */
   private float edgeScrollSpeed;
   /**
    * Part of the view the remote image may use; zoom, layout, clamping and the edge indicators are
    * all measured against it.
    */
   private Rect visibleRect;
   /**
    * Left/top/right/bottom of this view; it is updated in onSizeChanged, and before layout it
    * holds zeros.
    */
   private Rect viewBounds;
   private float density;

   private DecelerateInterpolator interpolator;
   /**
    * Frame time of the last onDraw; pending edge indicators take it as their fade start.
    */
   private long lastFrameTime = 0;
   private boolean tabletMode = false;
   private float cursorRadius;
   private float cursorScale;
   /**
    * Current indicator opacity, from 0.5 down to 0, written by updateFadeAlpha.
    */
   private float fadeAlpha;
   /**
    * Strip in which the edge indicator is clipped; updateCursorGeometry sets its right and bottom
    * and keeps its left and top.
    */
   private final Rect cursorBounds = new Rect();
   private final Paint cursorPaint = new Paint();

   private enum GestureState {
       NOT_IN_GESTURE,
       MOUSE_GESTURE,
       RDP_GESTURE,
       SCALE_GESTURE,
       SCALE_GESTURE_SUSPENDED
   };

   /**
    * Active gesture; NOT_IN_GESTURE means the next event may start a new one in tryStartGesture.
    */
   private GestureState gestureState = GestureState.NOT_IN_GESTURE;
   /**
    * Latched true by ScaleListener only after the finger span has moved past touchSlop, and reset
    * on scale begin and on ACTION_UP; tryStartGesture needs it before it claims a scale gesture.
    */
   private boolean scaling = false;
   /**
    * Set when a pinch ends with fingers still down, so that the first scroll after it is dropped
    * instead of jumping the view.
    */
   private boolean scrollSuppressed = false;
   private GestureDetector gestureDetector;
   private ScaleGestureDetector scaleDetector;
   private TouchDispatcher touchDispatcher;
   private GestureDetector2 threePointDetector;
   /**
    * System touch slop in pixels; it is the pinch threshold, and half of it (integer division) is
    * the drag threshold for the virtual mouse.
    */
   private int touchSlop;

   /**
    * VMouse
    *
    */
   private VirtualMouse vMouse = null;
   /**
    * Null until setRdpConnection; every send helper returns early while it is null.
    */
   private RdpConnection rdpConnection = null;
   /**
    * Makes initialize run only once.
    */
   private boolean initialized = false;
   private boolean winKeyboardShown = false;
   private int winKeyboardSize = 0;
   /**
    * When true, ACTION_UP does not schedule the auto-invisible layout to show.
    */
   private boolean keepVisible = false;

   public RdpGLSurfaceView(Context context, AttributeSet attrs) {
       super(context, attrs);
       // Passing false asks GLSurfaceView for a config without a depth buffer.
       setEGLConfigChooser(false);

       // getLeft and the like are still zero here, because the view has not been laid out;
       // onSizeChanged fills in the real bounds.
       viewBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
       viewport = new PanZoomState(context);
       visibleRect = new Rect(viewBounds);
       density = getResources().getDisplayMetrics().density;

       final GestureListener listener = new GestureListener();
       gestureDetector = new GestureDetector(context, listener);
       // One listener handles both scroll/fling/long-press and single-tap confirmation.
       gestureDetector.setOnDoubleTapListener(listener);
       scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
       touchDispatcher = new TouchDispatcher();
       threePointDetector = new GestureDetector2(context, new RdpGestureListener());
       touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

       cursorPaint.setAntiAlias(true);
       cursorPaint.setColor(0xFF666666);
       cursorPaint.setStyle(Paint.Style.FILL);
       cursorPaint.setFilterBitmap(true);

       interpolator = new DecelerateInterpolator();
   }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWillNotDraw(false);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Refreshes the bounds before super so that anything reacting to the size change sees the
        // new ones.
        viewBounds.set(getLeft(), getTop(), getRight(), getBottom());
        super.onSizeChanged(w, h, oldw, oldh);
    }

   /**
    * Fades from 0.5 to 0 over 1500 ms after downTime, eased by DecelerateInterpolator (1-(1-t)^2).
    * At 750 ms, t is 0.5, so the eased value is 0.75 and fadeAlpha is 0.5 - 0.375 = 0.125, giving
    * a paint alpha of 31. Returns false once fully faded so that the caller can skip drawing.
    */
   private boolean updateFadeAlpha(float downTime) {
       float uptime = AnimationUtils.currentAnimationTimeMillis();
       float progress = Math.min((uptime - downTime) / 1500.0F, 1.0F);
       fadeAlpha = 0.5F - 0.5F * interpolator.getInterpolation(progress);
       cursorPaint.setAlpha((int) (fadeAlpha * 255.0F));
       return fadeAlpha != 0.0F;
   }

   /**
    * Update cursorBounds field.
    */
   public final void updateCursorGeometry(int width, int height) {
       // Calculate unrotated bounds radius.
       float radius = width * 0.75f / SIN_30;
       // Depth of the circle cap that shows above the chord, radius*(1-cos30), about 0.134*radius.
       // For width 1000 the radius is 1500 and the depth is about 201.
       float trapeziumTopLength = radius - COS_30 * radius;

       // The same cap depth for the other side; the ratio of the two depths reduces to
       // height/width, capped at 1. For 1000x600 the scale is 0.6.
       float radiusVertical = height * 0.75f / SIN_30;
       float scale = 1.0f;

       if (trapeziumTopLength > 0) {
           scale = (radiusVertical - COS_30 * radiusVertical) / trapeziumTopLength;
           scale = Math.min(scale, 1.0f);
       }

       // Bottom is the smaller of the height and the cap depth, truncated: for 1000x600 it becomes
       // 200.
       cursorBounds.set(cursorBounds.left, cursorBounds.top, width, (int) Math.min(height, trapeziumTopLength));
       cursorRadius = radius;
       cursorScale = scale;
   }

   /**
    * Puts the circle centre radius above the bottom of the strip, so that only its lower cap falls
    * inside the clip. The canvas is squashed vertically by 0.5*cursorScale about y=0 first, so the
    * clip and the circle are both flattened.
    */
   private void drawCursor(Canvas canvas) {
       final float hx = cursorBounds.centerX();
       final float hy = cursorBounds.height() - cursorRadius;

       canvas.scale(1.0f, 0.5f * cursorScale, hx, 0);
       canvas.clipRect(cursorBounds);
       canvas.drawCircle(hx, hy, cursorRadius, cursorPaint);
   }

   public final void refreshViewport() {
       viewport.setViewSize(visibleRect);
   }

   /**
    * Gives the viewport the remote desktop resolution.
    */
   public final void setViewportSize(int width, int height) {
       viewport.setResolution(width, height);
   }

   // Draws the fading edge indicators.
   @Override
   protected final void onDraw(Canvas canvas) {
       lastFrameTime = AnimationUtils.currentAnimationTimeMillis();

       /**
        * Update the start times of pending edge indicators.
        */
       if (viewport.getCallback().isLeftEdgePending()) {
           viewport.getCallback().setLeftEdgeStartTime(lastFrameTime);
       }
       if (viewport.getCallback().isTopEdgePending()) {
           viewport.getCallback().setTopEdgeStartTime(lastFrameTime);
       }
       if (viewport.getCallback().isRightEdgePending()) {
           viewport.getCallback().setRightEdgeStartTime(lastFrameTime);
       }
       if (viewport.getCallback().isBottomEdgePending()) {
           viewport.getCallback().setBottomEdgeStartTime(lastFrameTime);
       }

       /**
        * Render edge indicators.
        */
       final int worldHeight = visibleRect.height() + (winKeyboardShown ? winKeyboardSize : 0);
       final int worldWidth = visibleRect.width();

       if (updateFadeAlpha(viewport.getCallback().getLeftEdgeStartTime())) {
           int saveCount = canvas.save();
           // Rotating by 270 and shifting by the world height lays the strip along the left edge;
           // width and height are swapped for the geometry because the strip now runs along the
           // view's height.
           canvas.rotate(270);
           canvas.translate(-worldHeight, 0);
           updateCursorGeometry(visibleRect.height(), visibleRect.width());
           drawCursor(canvas);
           canvas.restoreToCount(saveCount);
       }
       if (updateFadeAlpha(viewport.getCallback().getTopEdgeStartTime())) {
           int saveCount = canvas.save();
           canvas.translate(0, (winKeyboardShown ? winKeyboardSize : 0));
           updateCursorGeometry(visibleRect.width(), visibleRect.height());
           drawCursor(canvas);
           canvas.restoreToCount(saveCount);
       }
       if (updateFadeAlpha(viewport.getCallback().getRightEdgeStartTime())) {
           int saveCount = canvas.save();
           // Rotated by 90 and shifted by the view width, the strip lies along the right edge; the
           // keyboard padding shifts it along its length.
           canvas.rotate(90);
           canvas.translate((winKeyboardShown ? winKeyboardSize : 0), -worldWidth);
           updateCursorGeometry(visibleRect.height(), visibleRect.width());
           drawCursor(canvas);
           canvas.restoreToCount(saveCount);
       }
       if (updateFadeAlpha(viewport.getCallback().getBottomEdgeStartTime())) {
           int saveCount = canvas.save();
           // Moves the origin to the bottom and then rotates 180 degrees, so that the cap faces up
           // from the bottom edge.
           canvas.translate(-worldWidth, worldHeight);
           canvas.rotate(180, worldWidth, 0);
           updateCursorGeometry(visibleRect.width(), visibleRect.height());
           drawCursor(canvas);
           canvas.restoreToCount(saveCount);
       }

       // Requests the next frame each time, which is what keeps the fades moving.
       invalidate();
   }

   /**
    * Compute scrolling etc.
    */
   @Override
   public final void computeScroll() {
       super.computeScroll();
       boolean needsInvalidate = false;

       // updateAnimation returns true while a fling or zoom animation is still moving; each step
       // is pushed to the connection and another frame is requested.
       if (viewport.updateAnimation()) {
           sendZoomParams();
           needsInvalidate |= true;
       }

       if (needsInvalidate) {
           postInvalidateOnAnimation();
       }
   }

   public final void applyEdgeScroll() {
       // Moves the viewport by edgeScrollSpeed to keep the target inside the visible rect, and
       // sends only if something moved.
       if (viewport.keepInView(edgeScrollSpeed, new RectF(visibleRect))) {
           sendZoomParams();
       }
   }

   @Override
   public final boolean onGenericMotionEvent(MotionEvent motionEvent) {
       // A gesture already in progress takes the event; otherwise, if a new gesture claims it, the
       // other detectors that have seen the stream are cancelled.
       if (handleActiveGesture(motionEvent)) {
           Objects.toString(gestureState);
       } else if (tryStartGesture(motionEvent)) {
           cancelActiveGesture(motionEvent);
       }
       return super.onGenericMotionEvent(motionEvent);
   }

   @Override
   public final boolean onTouch(View view, MotionEvent motionEvent) {
       if (handleActiveGesture(motionEvent)) {
           Objects.toString(gestureState);
       } else if (tryStartGesture(motionEvent)) {
           cancelActiveGesture(motionEvent);
       }

       int actionMasked = motionEvent.getActionMasked();
       // Returning true on ACTION_DOWN keeps the rest of the touch stream coming to this listener.
       if (actionMasked == MotionEvent.ACTION_DOWN) {
           return true;
       }

       if (actionMasked == MotionEvent.ACTION_UP) {
           // On finger lift the pinch latch is cleared, and zoomToRect brings the viewport back
           // inside the visible rect, animated by computeScroll.
           scaling = false;
           viewport.zoomToRect(new RectF(visibleRect));
           postInvalidateOnAnimation();
           if (!keepVisible) {
               autoInvisibleLayout.scheduleShow();
           }
       }
       return super.onTouchEvent(motionEvent);
   }

   /**
    * Priority order matters: a pressed virtual-mouse part wins over everything, then the
    * three-point detector, then a pinch. Each earlier claim returns before the later detectors see
    * the event. Only when nothing claims it does the plain gesture detector get it for taps,
    * scroll and fling.
    */
   private boolean tryStartGesture(MotionEvent motionEvent) {
       touchDispatcher.dispatchTouch(motionEvent);

       if (touchDispatcher.hasButtonPressed()) {
           gestureState = GestureState.MOUSE_GESTURE;
           return true;
       }

       threePointDetector.onTouchEvent(motionEvent);
       if (threePointDetector.isGesturing()) {
           gestureState = GestureState.RDP_GESTURE;
           return true;
       }

       scaleDetector.onTouchEvent(motionEvent);
       // onTouchEvent may run onScale and set scaling, so the same event that crosses the slop can
       // start the scale gesture.
       if (scaleDetector.isInProgress() && scaling) {
           gestureState = GestureState.SCALE_GESTURE;
           return true;
       }

       gestureDetector.onTouchEvent(motionEvent);
       return false;
   }

   private void cancelActiveGesture(MotionEvent motionEvent) {
       // A down event begins the stream, so the other detectors have no earlier events to cancel.
       if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
           return;
       }

       MotionEvent cancelEvent;

       // Sends a copy of the event as ACTION_CANCEL to each detector below the winning one that
       // may have already seen this stream; the plain gesture detector is cancelled in every case
       // that reaches the end.
       switch (gestureState) {
           case MOUSE_GESTURE:
               // Cancel rdp and scaling gestures.
               cancelEvent = MotionEvent.obtain(motionEvent);
               cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
               threePointDetector.onTouchEvent(cancelEvent);
               scaleDetector.onTouchEvent(cancelEvent);
               break;

           case RDP_GESTURE:
               // Cancel scaling gestures.
               cancelEvent = MotionEvent.obtain(motionEvent);
               cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
               scaleDetector.onTouchEvent(cancelEvent);
               break;

           case SCALE_GESTURE:
               // Cancel rdp gestures.
               cancelEvent = MotionEvent.obtain(motionEvent);
               cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
               threePointDetector.onTouchEvent(cancelEvent);
               break;

           default:
               // NOT_IN_GESTURE and SCALE_GESTURE_SUSPENDED need no cancel here.
               return;
       }

       gestureDetector.onTouchEvent(cancelEvent);
   }

   /**
    * Chains touch events to existing gestures.
    */
   private boolean handleActiveGesture(MotionEvent motionEvent) {
       // While the layout is hidden, any touch stops a scheduled show; onTouch schedules it again
       // on ACTION_UP.
       if (autoInvisibleLayout.getVisibility() != View.VISIBLE) {
           autoInvisibleLayout.cancelShow();
       }

       switch (gestureState) {
           // Mouse and three-point gestures stay active until their detector stops reporting a
           // press or gesture; after that the next event may start a new one.
           case MOUSE_GESTURE:
               touchDispatcher.dispatchTouch(motionEvent);
               if (!touchDispatcher.hasButtonPressed()) {
                   gestureState = GestureState.NOT_IN_GESTURE;
               }
               return true;

           case RDP_GESTURE:
               threePointDetector.onTouchEvent(motionEvent);
               if (!threePointDetector.isGesturing()) {
                   gestureState = GestureState.NOT_IN_GESTURE;
               }
               return true;

           case SCALE_GESTURE:
               // With two or more fingers the pinch goes on. If the detector stops while fingers
               // remain, the state becomes suspended, and the next scroll is dropped so the view
               // does not jump.
               if (motionEvent.getPointerCount() > 1) {
                   scaleDetector.onTouchEvent(motionEvent);
                   if (!scaleDetector.isInProgress()) {
                       if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                           gestureState = GestureState.NOT_IN_GESTURE;
                       } else {
                           gestureState = GestureState.SCALE_GESTURE_SUSPENDED;
                           scrollSuppressed = true;
                       }
                   }
                   return true;
               } else {
                   // Down to one finger: the scale detector is cancelled, and the suspended state
                   // lets that finger pan through the gesture detector.
                   MotionEvent cancel = MotionEvent.obtain(motionEvent);
                   cancel.setAction(MotionEvent.ACTION_CANCEL);
                   scaleDetector.onTouchEvent(cancel);
                   gestureState = GestureState.SCALE_GESTURE_SUSPENDED;
               }
               return true;

           case SCALE_GESTURE_SUSPENDED:
               // A second finger can restart the pinch; otherwise the single finger scrolls, and
               // lifting it ends the gesture.
               scaleDetector.onTouchEvent(motionEvent);
               if (scaleDetector.isInProgress()) {
                   gestureState = GestureState.SCALE_GESTURE;
                   return true;
               }

               gestureDetector.onTouchEvent(motionEvent);
               if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                   gestureState = GestureState.NOT_IN_GESTURE;
               }
               return true;

           default:
               return false;
       }
   }

   private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
       private float lastSpan;

       @Override
       public boolean onScaleBegin(ScaleGestureDetector detector) {
           // Each pinch starts unlatched; zooming begins only after the span moves past the slop.
           scaling = false;
           lastSpan = detector.getCurrentSpan();
           return true;
       }

       @Override
       public boolean onScale(ScaleGestureDetector detector) {
           // A zero span gives no usable scale factor, so the event is ignored.
           if (detector.getCurrentSpan() == 0f) {
               return true;
           }

           // The slop is measured from the span at scale begin. With a slop of 16 and a start span
           // of 300, zooming begins only when the span goes above 316 or below 284.
           if (!scaling && Math.abs(detector.getCurrentSpan() - lastSpan) > touchSlop) {
               scaling = true;
           }

           if (scaling) {
               // Layout is refreshed against the visible rect before zoomAt, which scales about
               // the focus point.
               viewport.layoutRect(new RectF(visibleRect));
               viewport.zoomAt(detector.getScaleFactor(),
                       detector.getFocusX(),
                       detector.getFocusY());
               sendZoomParams();
           }

           return true;
       }

       @Override
       public void onScaleEnd(ScaleGestureDetector detector) {
           viewport.endScaling();
       }
   }

   private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
       @Override
       public boolean onDown(MotionEvent e) {
           // Runs at the start of each touch sequence, before any scroll or fling, and requests a
           // redraw.
           viewport.resetState();
           postInvalidateOnAnimation();
           return true;
       }

       @Override
       public boolean onScroll(MotionEvent e1, MotionEvent e2,
               float distanceX, float distanceY) {
           String.format("onScroll(): distance[%f, %f]", distanceX, distanceY);

           // Drops one scroll right after a pinch ended with fingers still down, so the leftover
           // finger does not jump the view.
           if (scrollSuppressed) {
               scrollSuppressed = false;
               return true;
           }

           viewport.layoutRect(new RectF(visibleRect));
           // distanceX and distanceY are the finger travel since the last scroll; clampScroll
           // moves the viewport by them.
           viewport.clampScroll(distanceX, distanceY);
           sendZoomParams();
           return true;
       }
       
         @Override
       public boolean onFling(MotionEvent e1, MotionEvent e2,
           float velocityX, float velocityY) {
            // A fling that ends a pinch would throw the view, so it is ignored in both scale
            // states.
            if (gestureState.equals(GestureState.SCALE_GESTURE)
                       || gestureState.equals(GestureState.SCALE_GESTURE_SUSPENDED)) {
                   return true;
               }
    
            // Report the fling event.
            viewport.resetState();
            viewport.layoutRect(new RectF(visibleRect));
            // Starts a fling from the finger velocity; computeScroll moves it forward frame by
            // frame.
            viewport.fling(new RectF(visibleRect), velocityX, velocityY);
            postInvalidateOnAnimation();
            return true;
       }

       @Override
       public void onLongPress(MotionEvent e) {
           sendRightButtonDown(e.getX(), e.getY());
           sendRightButtonUp(e.getX(), e.getY());
       }

       @Override
       public boolean onSingleTapConfirmed(MotionEvent e) {
           // A secondary button click from a mouse becomes a right click; every other button
           // state, including a plain finger tap, becomes a primary click.
           switch (e.getButtonState()) {
               case MotionEvent.BUTTON_PRIMARY:
                   sendClick(e.getX(), e.getY());
                   break;

               case MotionEvent.BUTTON_SECONDARY:
                   sendRightButtonDown(e.getX(), e.getY());
                   sendRightButtonUp(e.getX(), e.getY());
                   break;

               default:
                sendClick(e.getX(), e.getY());
                   break;
           }

           return true;
       }
   }

   /**
    * Turns three-point detector callbacks into remote mouse input at the reported coordinates.
    */
   final class RdpGestureListener implements GestureDetector2.GestureListener {
       @Override
       public void onDoubleTapAndDragBegin(float x, float y) {
           // The drag holds the primary button (0x9000) until onDoubleTapDragEnd releases it.
           sendLeftButtonDown(x, y);
       }

       @Override
       public void onDoubleTapDrag(float x, float y) {
           String.format("onDoubleTapAndDrag: [%f, %f]", x, y);
           sendMove(x, y);
       }

       @Override
       public void onDoubleTapDragEnd(float x, float y) {
           String.format("onDoubleTapAndDragEnd: [%f, %f]", x, y);
           sendLeftButtonUp(x, y);
       }

       @Override
       public void onDoubleTapConfirmed(float x, float y) {
           String.format("onDoubleTapConfirmed: [%f, %f]", x, y);
           sendClick(x, y);
           sendClick(x, y);
       }

       @Override
       public void onTwoPointScroll(float x, float y, float distanceY) {
           String.format("onTwoPointScroll: [%f, %f] delta=%f", x, y, distanceY);
           sendWheelEvent(x, y, (int) -distanceY);
       }
   }

   public void setRdpConnection(RdpConnection rdpConn) {
       rdpConnection = rdpConn;
   }

   public final void setVisibleRect(Rect rect) {
       // Keeps the caller's Rect object rather than a copy, so later changes to it by the caller
       // show up here.
       visibleRect = rect;

       // Clamps the virtual mouse again so that it stays inside the new rect.
       if (vMouse != null) {
           PointF vMousePos = vMouse.getPosition();
           moveVMouseClamped(vMousePos.x, vMousePos.y);
       }

       if (rdpConnection != null) {
           viewport.zoomToRect(new RectF(visibleRect));
           postInvalidateOnAnimation();
       }

       // Order: the view size is updated before the layout is run against the same rect.
       refreshViewport();
       viewport.layoutRect(new RectF(visibleRect));
   }

   public final void setVisibleRectAndZoom(Rect rect, float offsetX, float offsetY) {
       visibleRect = rect;
       // Moves the viewport by the given offsets and sends the result right away, before the
       // visible rect is used for the zoomToRect and layout below.
       viewport.translate(offsetX, offsetY);
       sendZoomParams();

       // Needs the virtual mouse to be set; it is clamped into the new rect.
       centerVMouse();

       // Refresh autoInvisibleLayout.
       if (autoInvisibleLayout.getVisibility() == View.VISIBLE) {
           // Setting GONE then VISIBLE makes the layout go through a hide and show, which
           // refreshes it in place.
           autoInvisibleLayout.setVisibility(View.GONE);
           autoInvisibleLayout.setVisibility(View.VISIBLE);
       }

       if (rdpConnection != null) {
           viewport.zoomToRect(new RectF(visibleRect));
           postInvalidateOnAnimation();
       }

       refreshViewport();
       viewport.layoutRect(new RectF(visibleRect));
   }

   public final void sendZoomParams() {
       // The connection receives the scale and the left/top of the viewport; every pan, zoom and
       // animation step ends up here.
       if (rdpConnection == null) return;

       rdpConnection.setZoomParams(
               viewport.getScale(),
               viewport.getViewLeft(),
               viewport.getViewTop());
   }

   /*
    * Sends click.
    * @param x x coord to click
    * @param y y coord to click
    */
   public final void sendClick(float x, float y) {
       // 0x9000 then 0x1000: button 1 down, then up. That is a primary click.
       sendLeftButtonDown(x, y);
       sendLeftButtonUp(x, y);
   }

   /*
    * Sends pointer flags 0x9000 (down, button 1).
    * @param x x coord to click
    * @param y y coord to click
    */
   public final void sendLeftButtonDown(float x, float y) {
       if (rdpConnection == null) return;

       // Coordinates are truncated to ints; the flag value is the one the Javadoc comment gives.
       rdpConnection.sendMouseEvent((int) x, (int) y, 36864);
   }

   /*
    * Sends pointer flags 0x2000 (button 2).
    * @param x x coord to click
    * @param y y coord to click
    */
   public final void sendRightButtonUp(float x, float y) {
       if (rdpConnection == null) return;

       rdpConnection.sendMouseEvent((int) x, (int) y, 8192);
   }

   /*
    * Left Button Up.
    * @param x x coord to click
    * @param y y coord to click
    */
   public final void sendLeftButtonUp(float x, float y) {
       if (rdpConnection == null) return;

       rdpConnection.sendMouseEvent((int) x, (int) y, 4096);
   }

   /*
    * Sends pointer flags 0xA000 (down, button 2).
    * @param x x coord to click
    * @param y y coord to click
    */
   public final void sendRightButtonDown(float x, float y) {
       if (rdpConnection == null) return;

       rdpConnection.sendMouseEvent((int) x, (int) y, 40960);
   }

   /**
    * Mouse move
    */
   public final void sendMove(float x, float y) {
       if (rdpConnection == null) return;

       // sendWheelEvent and sendWheelSteps also call this first so that the wheel acts at the
       // given point.
       rdpConnection.sendMouseEvent((int) x, (int) y, 2048);
   }

   public final void sendWheelEvent(float x, float y, int step) {
       if (rdpConnection == null) return;

       // The pointer is moved to the point first so that the wheel turn applies where the fingers
       // are.
       sendMove(x, y);

       // Clamped to plus or minus 255 so that it fits a 9-bit signed value. For example, -120 &
       // 0x1ff is 392, and OR 0x200 gives 904; 300 clamps to 255 and gives 767.
       step = Math.max(-255, step);
       step = Math.min(255, step);

       // Wheel flag plus the 9-bit signed rotation value.
       rdpConnection.sendMouseEvent((int) x, (int) y,
               (step & 0x1ff) | 0x200);
   }

   /**
    * Sends the same wheel value steps times at the virtual mouse position, after a move there.
    * Example: value 120 becomes 120|512 = 632. If steps is 0, only the move is sent. Needs vMouse
    * to be set.
    */
   public final void sendWheelSteps(int steps, int value) {
       if (rdpConnection == null) return;

       PointF position = vMouse.getPosition();
       sendMove(position.x, position.y);

       value = Math.max(-255, value);
       value = Math.min(255, value);
       value = (value & 0x1ff) | 0x200;

       for(int i=0; i < steps; i++) {
           rdpConnection.sendMouseEvent((int) position.x, (int) position.y, value);
       }
   }

   public final void initialize() {
       // Runs once: it fits the viewport to viewBounds, so the view must already be laid out by
       // then.
       if (initialized) return;

       initialized = true;
       viewport.fitInView(new RectF(viewBounds));
       sendZoomParams();
   }

   public final void centerVMouse() {
       // On phones the mouse is placed 25 dp right of centre (75 px at density 3); in tablet mode
       // it is centred exactly.
       float destX = tabletMode ? viewBounds.centerX() : viewBounds.centerX() + 25 * getContext().getResources().getDisplayMetrics().density;
       moveVMouseClamped(destX, viewBounds.centerY());
   }

   /**
    * Keeps the mouse's bounds inside visibleRect; the min is taken before the max, so when the
    * rect is smaller than the mouse, left/top wins. Example: rect (0,0,1080,1920) and a 100x150
    * mouse give x in [0,980] and y in [0,1770].
    */
   private void moveVMouseClamped(float newX, float newY) {
       float maxX = visibleRect.right - vMouse.getBounds().width();
       float maxY = visibleRect.bottom - vMouse.getBounds().height();
       newX = Math.min(newX, maxX);
       newY = Math.min(newY, maxY);
       newX = Math.max(newX, visibleRect.left);
       newY = Math.max(newY, visibleRect.top);
       vMouse.setPosition(new PointF(newX, newY));
   }

   /**
    * Uses the virtual mouse's states, where 1 means pressed, to drive dragging, button presses and
    * the wheel. Only one part is pressed per touch.
    */
   private final class TouchDispatcher {
       public boolean hasButtonPressed() {
           return vMouse.getBodyState() == 1 || vMouse.getLeftButtonState() == 1
                   || vMouse.getRightButtonState() == 1 || vMouse.getWheelState() == 1;
       }

       public void dispatchTouch(MotionEvent e) {
           switch(e.getActionMasked()) {
               case MotionEvent.ACTION_DOWN:
                   // Hit-testing runs only for a single finger on a visible mouse, in the order
                   // wheel, body, left button, right button. The touch offset is finger minus
                   // mouse position, so that a later drag keeps the point where it was grabbed.
                   if (e.getPointerCount() == 1 && vMouse.isVisible()) {
                       final PointF eventPoint = new PointF(e.getX(), e.getY());
                       vMouse.setTouchDownPoint(eventPoint);
                       vMouse.setTouchOffset(new PointF(
                               eventPoint.x - vMouse.getPosition().x,
                               eventPoint.y - vMouse.getPosition().y));
                       if (vMouse.isInWheel(vMouse.getTouchDownPoint())) {
                           vMouse.setWheelState(1);
                           vMouse.setDragging(false);
                       } else if (vMouse.isInBody(vMouse.getTouchDownPoint())) {
                           vMouse.setBodyState(1);
                           vMouse.setDragging(false);
                       } else if (vMouse.isInLeftButton(vMouse.getTouchDownPoint())) {
                           vMouse.setLeftButtonState(1);
                           vMouse.setDragging(false);
                           // Like the send helpers, these calls send nothing while no connection
                           // is set. The press is sent at the mouse position, not the finger.
                           if (rdpConnection != null)
                               rdpConnection.sendMouseEvent(
                                   (int) vMouse.getPosition().x,
                                   (int) vMouse.getPosition().y,
                                   36864);
                       } else if (vMouse.isInRightButton(vMouse.getTouchDownPoint())) {
                           vMouse.setRightButtonState(1);
                           vMouse.setDragging(false);
                           if (rdpConnection != null)
                               rdpConnection.sendMouseEvent(
                                   (int) vMouse.getPosition().x,
                                   (int) vMouse.getPosition().y,
                                   40960);
                       }
                   }

                   if (vMouse.getBodyState() != 1 && vMouse.getLeftButtonState() != 1
                           && vMouse.getRightButtonState() != 1 && vMouse.getWheelState() != 1) {
                   }

                   break;
               case MotionEvent.ACTION_CANCEL:
               case MotionEvent.ACTION_UP:
                   // Releases only the first pressed part found; a held button gets its release
                   // sent at the mouse position. With nothing pressed, the break leaves the
                   // dragging flag as it is.
                   if (vMouse.getBodyState() == 1) {
                       vMouse.setBodyState(0);
                   } else if (vMouse.getLeftButtonState() == 1) {
                       if (rdpConnection != null)
                           rdpConnection.sendMouseEvent(
                               (int) vMouse.getPosition().x,
                               (int) vMouse.getPosition().y,
                               4096);
                       vMouse.setLeftButtonState(0);
                   } else if (vMouse.getRightButtonState() == 1) {
                       if (rdpConnection != null)
                           rdpConnection.sendMouseEvent(
                               (int) vMouse.getPosition().x,
                               (int) vMouse.getPosition().y,
                               8192);
                       vMouse.setRightButtonState(0);
                   } else if (vMouse.getWheelState() == 1) {
                       vMouse.setWheelState(0);
                   } else {
                       break;
                   }

                   vMouse.setDragging(false);
                   break;
               case MotionEvent.ACTION_MOVE:
                   PointF fingerPosition = new PointF(e.getX(), e.getY());

                   if (vMouse.getBodyState() == 1 ||
                           vMouse.getLeftButtonState() == 1 ||
                           vMouse.getRightButtonState() == 1) {
                       // The new mouse position is the finger minus the grab offset; the raw
                       // finger position is kept for the drag-distance check.
                       int offsetX = (int) (fingerPosition.x - vMouse.getTouchOffset().x);
                       int offsetY = (int) (fingerPosition.y - vMouse.getTouchOffset().y);
                       float positionX = fingerPosition.x;
                       float positionY = fingerPosition.y;
                       float positionOld = vMouse.getTouchDownPoint().x;
                       float positionOlY = vMouse.getTouchDownPoint().y;
                       float mouseDistance = (float) Math.sqrt((positionX - positionOld) * (positionX - positionOld) +
                               (positionY - positionOlY) * (positionY - positionOlY));
                       // Dragging starts once the finger is more than half the touch slop from
                       // where it came down. With integer division, a slop of 15 gives 7 px. Until
                       // then a held button is a plain click, and the mouse does not move.
                       if (mouseDistance > touchSlop/2) {
                           vMouse.setDragging(true);
                       }

                       if (vMouse.isDragging()) {
                           // The move is sent at the clamped position, not the finger position.
                           moveVMouseClamped(offsetX, offsetY);
                           if (rdpConnection != null)
                               rdpConnection.sendMouseEvent(
                                   (int) vMouse.getPosition().x,
                                   (int) vMouse.getPosition().y,
                                   2048);
                       }
                   } else if (vMouse.getWheelState() == 1) {
                       PointF curPos = new PointF(fingerPosition.x, fingerPosition.y);
                       // Offset plus position is the touch-down point while the mouse is not
                       // moving, so curPos.y is the finger travel since the last whole wheel step.
                       curPos.offset(-vMouse.getTouchOffset().x - vMouse.getPosition().x,
                               -vMouse.getTouchOffset().y - vMouse.getPosition().y);
                       // Each 12 dp of travel is one step. At density 2 (stepY 24), dragging 60 px
                       // down gives 2 steps of -120; the offset moves by 48, and the 12 px left
                       // over carries into the next move.
                       float stepY = 12 * density; // 12 dp
                       int numSteps = 0;
                       int value = 0;

                       if (curPos.y > 0) {
                           value = -120;
                           numSteps = (int) (curPos.y / stepY);
                           if (numSteps > 0) {
                               // The up and down wheel states are set together under the mouse's
                               // lock, so a reader holding that lock never sees both set.
                               synchronized(vMouse) {
                                   vMouse.setWheelUpState(0);
                                   vMouse.setWheelDownState(1);
                               }
                               vMouse.getTouchOffset().offset(0, numSteps * stepY);
                           }
                       } else {
                           value = 120;
                           numSteps = (int) (-curPos.y / stepY);
                           if (numSteps > 0) {
                               synchronized(vMouse) {
                                   vMouse.setWheelUpState(1);
                                   vMouse.setWheelDownState(0);
                               }
                               vMouse.getTouchOffset().offset(0, -numSteps * stepY);
                           }
                       }

                       // Sent on every move, even when numSteps is 0; then only the pointer move
                       // goes out.
                       sendWheelSteps(numSteps, value);
                   }
                   break;
               default:
                   break;
           }
       }
   }

   public void setVMouse(VirtualMouse mouse) {
       vMouse = mouse;
       // The viewport is also given the mouse as its overlay.
       viewport.setOverlay(mouse);
   }

   public void setEdgeScrollSpeed(float speed) {
       edgeScrollSpeed = speed;
   }

   public void setOnThreePointGestureListener(GestureDetector2.ThreePointListener listener) {
       // The three-point detector passes its own gestures to this listener; the RdpGestureListener
       // given in the constructor handles the drag, tap and scroll callbacks.
       threePointDetector.setCallback(listener);
   }

   public void setTabletConfiguration(boolean tabletMode) {
       this.tabletMode = tabletMode;
   }

   public void setAutoInvisibleRelativeLayout(AutoInvisibleRelativeLayout layout) {
       autoInvisibleLayout = layout;
   }

   public void setWinKeyboardSize(int size) {
       winKeyboardSize = size;
       // The keyboard size goes to the viewport as padding and to onDraw as extra world height,
       // which counts only while setWinKeyboardShown is true.
       viewport.setPaddingSize(size);
   }

   public final void setWinKeyboardShown(boolean shown) {
       winKeyboardShown = shown;
       viewport.setPaddingEnabled(winKeyboardShown);
   }

   public final void setKeepVisible(boolean visible) {
       keepVisible = visible;
   }

   public final void toggleVMouse() {
       if (vMouse == null) {
           return;
       }

       vMouse.setVisible(!vMouse.isVisible());

       // Showing the mouse centres it; hiding it brings the viewport back inside the visible rect,
       // animated.
       if (vMouse.isVisible()) {
           centerVMouse();
       } else {
           viewport.zoomToRect(new RectF(visibleRect));
           postInvalidateOnAnimation();
       }
   }

}
