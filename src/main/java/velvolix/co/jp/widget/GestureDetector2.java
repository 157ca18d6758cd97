/*
 * Turns a stream of MotionEvents into reports of taps, double taps, tap-and-drag, two-pointer
 * scrolls, three-pointer gestures and mouse wheel scrolls. onTouchEvent opens a GestureState on
 * ACTION_DOWN and feeds it every later pointer down, up and move, and each pointer's motion is
 * kept in a PointerTrack under its pointer id. On a move it either continues a gesture already
 * flagged by the boolean fields or tests the state against the previous finished tap to start one.
 * On the last up it ends a running gesture or classifies a tap and posts that report to a Handler,
 * delayed by the double-tap timeout, which the next ACTION_DOWN removes. The Handler binds to the
 * Looper of the thread that constructs the detector.
 */
package velvolix.co.jp.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class GestureDetector2 {

    /**
     * Reports of the detector, in view coordinates. A listener overrides the ones it acts on.
     */
    public interface GestureListener {
        /**
         * Fired from the handler when a two-pointer quick tap is not followed by another
         * ACTION_DOWN within the double-tap timeout.
         */
        default void onTwoPointTap(float x, float y) {}
        default void onTwoPointDoubleTap(float x, float y) {}
        /**
         * Fired for a one-pointer double tap unless the down event's button state was exactly
         * BUTTON_SECONDARY, in which case onTwoPointDoubleTap is fired instead.
         */
        default void onDoubleTapConfirmed(float x, float y) {}
        default void onDoubleTapAndDragBegin(float x, float y) {}
        default void onDoubleTapDrag(float x, float y) {}
        default void onDoubleTapDragEnd(float x, float y) {}
        default void onTwoPointDoubleTapAndDragBegin(float x, float y) {}
        default void onTwoPointDoubleTapAndDrag(float x, float y) {}
        default void onTwoPointDoubleTapAndDragEnd(float x, float y) {}
        /**
         * x and y are the average start point of the pointers and stay fixed for the whole scroll;
         * distanceY is the average Y change of the unreleased pointers in the latest move.
         */
        default void onTwoPointScroll(float x, float y, float distanceY) {}
        /**
         * Fired for ACTION_SCROLL events with the event position and its AXIS_VSCROLL value.
         */
        default void onBluetoothMouseScroll(float x, float y, float axisScroll) {}
    }

    /**
     * Optional second receiver, set through setCallback; while it is null both reports are
     * skipped.
     */
    public interface ThreePointListener {
        void onThreePointDrag();
        void onThreePointTap();
    }

    private final GestureListener listener;
    private ThreePointListener callback = null;

    /**
     * The touch sequence between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. While it is null,
     * every event except ACTION_DOWN and ACTION_SCROLL is ignored.
     */
    private GestureState current = null;
    /**
     * The last finished sequence that classified as a tap, used to pair a new sequence as a double
     * tap or tap-and-drag; it is cleared when a drag or hold ends or on cancel.
     */
    private GestureState previous = null;

    /**
     * Each flag is set when a move starts its gesture; after that, moves go through
     * dispatchOngoingGesture until endGesture clears the flag on the last up or a cancel.
     */
    private boolean doubleTapDragging = false;
    private boolean twoPointDragging = false;
    private boolean twoPointHolding = false;
    private boolean scrolling = false;
    /**
     * Set when a third pointer goes down and cleared in endGesture; it is read only by
     * isGesturing.
     */
    private boolean multiPointer = false;
    private boolean threePointDragging = false;

    /**
     * Slops are in pixels scaled for the display; the squared forms are compared against squared
     * distances so no square root is needed.
     */
    private int touchSlopSquared;
    private int touchSlop;
    private int doubleTapSlopSquared;

    /**
     * Both timeouts are in milliseconds and are compared with differences of
     * SystemClock.elapsedRealtime values.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    public final void setCallback(ThreePointListener cb) {
        this.callback = cb;
    }
    /**
     * True while any gesture flag is set. scrolling is true only during the wheel-scroll listener
     * call, so it shows up here only when this is called from inside that call.
     */
    public final boolean isGesturing() {
        return doubleTapDragging || twoPointDragging || twoPointHolding || scrolling || multiPointer || threePointDragging;
    }

    /**
     * Delivers the delayed tap reports: 21 is a two-pointer tap, 31 a three-pointer tap, 22 a
     * two-pointer double tap and 12 a one-pointer double tap, each posted from ACTION_UP.
     */
    private final class GestureHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 21:
                Bundle twoPointTapData = msg.getData();
                listener.onTwoPointTap(twoPointTapData.getFloat("KEY_X"), twoPointTapData.getFloat("KEY_Y"));
                break;
            case 31:
                if (callback != null) {
                    callback.onThreePointTap();
                }
                break;
            case 22:
                Bundle twoPointDoubleTapData = msg.getData();
                listener.onTwoPointDoubleTap(twoPointDoubleTapData.getFloat("KEY_X"), twoPointDoubleTapData.getFloat("KEY_Y"));
                break;
            case 12:
                Bundle doubleTapData = msg.getData();
                float x = doubleTapData.getFloat("KEY_X");
                float y = doubleTapData.getFloat("KEY_Y");
                int btnState = doubleTapData.getInt("BUTTON_STATE");
                // Exact equality, so a secondary press combined with any other button takes the
                // plain double-tap path.
                if (btnState == MotionEvent.BUTTON_SECONDARY) {
                    listener.onTwoPointDoubleTap(x, y);
                } else {
                    listener.onDoubleTapConfirmed(x, y);
                }
                break;
            }
        }
    }
    private final GestureHandler messageHandler = new GestureHandler();

    public GestureDetector2(Context context, GestureListener listener) {
        this.listener = listener;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        // For example a touch slop of 24 pixels gives 576, so a displacement is past the slop when
        // dx² + dy² is above 576.
        this.touchSlopSquared = touchSlop * touchSlop;
        int doubleTapSlop = configuration.getScaledDoubleTapSlop();
        this.doubleTapSlopSquared = doubleTapSlop * doubleTapSlop;
    }

    /**
     * Motion of one pointer since it went down: start point, latest point, total displacement, and
     * flags that latch once set.
     */
    private final class PointerTrack {
        private long releaseTime      = -1L;
        private float totalDx         = 0f;
        private float totalDy         = 0f;
        /**
         * Y change of the latest update only, unlike totalDy, which sums every update.
         */
        private float deltaY          = 0f;
        private float startX, startY;
        private float currentX, currentY;
        /**
         * update only tests these while they are false, so once set to true they stay true for the
         * rest of the sequence; movingDown instead latches to false.
         */
        private boolean hasMoved      = false;
        private boolean movedX        = false;
        private boolean movedY        = false;
        private boolean movedHalf     = false;
        private boolean movingDown    = true;

        public PointerTrack(float tappedX, float tappedY) {
            startX = tappedX;
            startY = tappedY;
            currentX = tappedX;
            currentY = tappedY;
        }

        public final float getDeltaY() {
            return deltaY;
        }
        public final float getTotalDy() {
            return totalDy;
        }
        public final float getStartX() {
            return startX;
        }
        public final float getStartY() {
            return startY;
        }
        public final float getCurrentX() {
            return currentX;
        }
        public final float getCurrentY() {
            return currentY;
        }
        public final boolean hasMoved() {
            return hasMoved;
        }
        /**
         * Moved more than half the slop vertically and never more than the full slop horizontally.
         * With a slop of 7, the integer half is 3, so a total Y of 4 is enough.
         */
        public final boolean isVerticalScroll() {
            return !movedX && movedHalf;
        }
        /**
         * Past the full slop in Y, never past it in X, and no update so far had a negative Y
         * change, so the motion was toward larger view y only.
         */
        public final boolean isVerticalDrag() {
            return !movedX && movedY && movingDown;
        }
        public final boolean isReleased() {
            // releaseTime stays -1 until recordRelease. elapsedRealtime is positive, so a value
            // above 0 means the pointer has lifted.
            return releaseTime > 0;
        }

        /**
         * Worked case with a slop of 8 starting at (100,100): a move to (103,105) gives totals 3
         * and 5, so 34 is not above 64 and hasMoved stays false, while |5| > 4 sets movedHalf. A
         * move to (104,110) gives 16+100=116 > 64, which sets hasMoved, and 10 > 8 sets movedY.
         */
        public final void update(float nextX, float nextY) {
            float dx = nextX - currentX;
            deltaY = nextY - currentY;
            totalDx += dx;
            totalDy += deltaY;
            currentX = nextX;
            currentY = nextY;
            if (!hasMoved) {
                hasMoved = (totalDx * totalDx) + (totalDy * totalDy) > touchSlopSquared;
            }
            if (!movedX) {
                movedX = Math.abs(totalDx) > touchSlop;
            }
            if (!movedY) {
                movedY = Math.abs(totalDy) > touchSlop;
            }
            if (!movedHalf) {
                movedHalf = Math.abs(totalDy) > touchSlop / 2;
            }
            if (movingDown) {
                movingDown = deltaY >= 0;
            }
        }

        public final void recordRelease() {
            releaseTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * One touch sequence from ACTION_DOWN, with a track per pointer id. pointerCount is the number
     * of pointers currently down and maxPointers the peak. cancelled is set by a fourth pointer,
     * an unknown pointer id or ACTION_CANCEL, and after that the classification checks return
     * false.
     */
    private final class GestureState {
        private long startTime  = -1L;
        private long upTime     = -1L;
        private boolean cancelled = false;
        private int pointerCount  = 1;
        private int maxPointers   = 1;
        /**
         * Set by any pointer that lifts before the last one. It rules out the two- and
         * three-pointer drag checks for the rest of the sequence.
         */
        private boolean pointerLifted  = false;
        private SparseArray<PointerTrack> pointers;
        /**
         * Taken from the down event only; later events do not change it.
         */
        private int buttonState = -1;
        public GestureState(MotionEvent ev) {
            // The time the detector saw the down, not the event's own time; the double-tap timeout
            // is measured between these start times.
            startTime    = SystemClock.elapsedRealtime();
            pointers = new SparseArray<PointerTrack>();
            buttonState = ev.getButtonState();
            int pid = ev.getPointerId(0);
            float x = ev.getX(0);
            float y = ev.getY(0);
            PointerTrack track = new PointerTrack(x, y);
            pointers.put(pid, track);
        }

        // このジェスチャのいずれかのポインタの開始位置が指定ポインタの開始位置に近いか
        private final boolean isNearPointer(final PointerTrack ptr) {
            // Compares start positions of both sequences, so a pointer matches by where it touched
            // down even if it moved later. The bound is strict: a squared distance equal to the
            // double-tap slop squared does not match.
            float tapX = ptr.getStartX();
            float tapY = ptr.getStartY();
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack prevPtr = pointers.get(pid);
                float prevTapX = prevPtr.getStartX();
                float prevTapY = prevPtr.getStartY();
                float dx = prevTapX - tapX;
                float dy = prevTapY - tapY;
                if (dx * dx + dy * dy < doubleTapSlopSquared) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Includes released pointers at their last position. For example, a released pointer at y
         * 100 and an active one at y 200 give 150 here but 200 from getAverageActiveY. Each
         * average returns 0 when there are no pointers.
         */
        public final float getAverageY() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                n++;
                retval += track.getCurrentY();
            }
            return n == 0 ? 0 : (retval / n);
        }
        public final float getAverageActiveY() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                if (!track.isReleased()) {
                    n++;
                    retval += track.getCurrentY();
                }
            }
            return n == 0 ? 0 : (retval / n);
        }
        public final float getAverageX() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                n++;
                retval += track.getCurrentX();
            }
            return n == 0 ? 0 : (retval / n);
        }
        public final float getAverageActiveX() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                if (!track.isReleased()) {
                    n++;
                    retval += track.getCurrentX();
                }
            }
            return n == 0 ? 0 : (retval / n);
        }
        /**
         * Averages the latest per-move Y change of the pointers still down; onMove updates every
         * pointer in the event, so these deltas come from the same move.
         */
        public final float getAverageDeltaY() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                if (!track.isReleased()) {
                    n++;
                    retval += track.getDeltaY();
                }
            }
            return retval / n;
        }
        /**
         * The start averages give the fixed anchor point that two-pointer scroll reports use.
         */
        public final float getAverageStartX() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                n++;
                retval += track.getStartX();
            }
            return n == 0 ? 0 : (retval / n);
        }
        public final float getAverageStartY() {
            float retval = 0f;
            int n = 0;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                n++;
                retval += track.getStartY();
            }
            return n == 0 ? 0 : (retval / n);
        }

        /**
         * pointerCount drops to 0 even for a cancelled sequence, but upTime stays -1 there, which
         * keeps isQuickRelease false. ACTION_UP carries only the last pointer, at index 0.
         */
        public final void onLastPointerUp(MotionEvent ev) {
            pointerCount = 0;
            if (cancelled) {
                return;
            }
            upTime = SystemClock.elapsedRealtime();
            int pid = ev.getPointerId(0);
            PointerTrack track = pointers.get(pid);
            if (track == null) {
                cancelled = true;
                return;
            }
            track.recordRelease();
        }

        public final void onPointerDown(MotionEvent ev) {
            if (cancelled) {
                return;
            }
            // The event's count already includes the new pointer.
            pointerCount = ev.getPointerCount();
            maxPointers = Math.max(maxPointers, pointerCount);
            // A fourth pointer cancels the sequence for good, and every later down, move and
            // classification is skipped.
            if (maxPointers > 3) {
                cancelled = true;
                return;
            }
            int index = ev.getActionIndex();
            int pid = ev.getPointerId(index);
            float x = ev.getX(index);
            float y = ev.getY(index);
            PointerTrack track = new PointerTrack(x, y);
            pointers.put(pid, track);
        }

        public final void onPointerUp(MotionEvent ev) {
            // getPointerCount still counts the lifting pointer, hence the minus one.
            pointerCount = ev.getPointerCount() - 1;
            pointerLifted = true;
            if (cancelled) {
                return;
            }
            int index = ev.getActionIndex();
            int pid = ev.getPointerId(index);
            PointerTrack track = pointers.get(pid);
            if (track == null) {
                cancelled = true;
                return;
            }
            track.recordRelease();
        }

        public final void onMove(MotionEvent ev) {
            if (cancelled) {
                return;
            }
            // This local shadows the field; moves never change the stored pointerCount.
            final int pointerCount = ev.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                int pointerId = ev.getPointerId(i);
                PointerTrack state = pointers.get(pointerId);
                // A pointer that was never seen going down cancels the whole sequence instead of
                // being added.
                if (state == null) {
                    cancelled = true;
                    return;
                }
                state.update(ev.getX(i), ev.getY(i));
            }
        }

        /**
         * Needs the same peak pointer count, a start within doubleTapTimeout of the previous
         * start, and each pointer here starting near some pointer of prev. With a 300 ms timeout,
         * starts at 1000 and 1250 pair, while 1000 and 1350 do not.
         */
        private final boolean matchesPreviousTap(final GestureState prev) {
            if (cancelled) {
                return false;
            }
            if (prev == null || prev.cancelled) {
                return false;
            }
            if (maxPointers != prev.maxPointers) {
                return false;
            }
            if (startTime - prev.startTime > doubleTapTimeout) {
                return false;
            }
            boolean allMatched = true;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack ptr = pointers.get(pid);
                allMatched &= prev.isNearPointer(ptr);
            }

            return allMatched;
        }

        private final boolean anyPointerMoved() {
            boolean retval = false;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack track = pointers.get(pid);
                if (track.hasMoved()) {
                    retval = true;
                    break;
                }
            }
            return retval;
        }

        /**
         * True only when every pointer is up, the time from down to up is within the long-press
         * timeout, and no pointer passed the touch slop. With 500 ms, a down at 1000 and an up at
         * 1400 qualify, while an up at 1600 does not.
         */
        private final boolean isQuickRelease() {
            if (cancelled) {
                return false;
            }
            if (upTime < 0) {
                return false;
            }
            if (pointerCount != 0) {
                return false;
            }
            if (upTime - startTime > longPressTimeout) {
                return false;
            }
            return !anyPointerMoved();
        }

        /**
         * Used while this sequence is still down: it must already have moved past the slop, and
         * prev must have been a quick release with the same peak count, starting within the
         * timeout and near this sequence's start points.
         */
        private final boolean matchesPreviousDoubleTapDrag(final GestureState prev) {
            if (cancelled) {
                return false;
            }
            if (!anyPointerMoved()) {
                return false; // まだダブルタップドラッグではない
            }
            if (prev == null || prev.cancelled) {
                return false;
            }
            if (maxPointers != prev.maxPointers) {
                return false;
            }
            if (!prev.isQuickRelease()) {
                return false;
            }
            if (startTime - prev.startTime > doubleTapTimeout) {
                return false;
            }

            boolean allMatched = true;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack ptr = pointers.get(pid);
                allMatched &= prev.isNearPointer(ptr);
            }
            return allMatched;
        }

        /**
         * ACTION_UP tries the tap checks in a fixed order; the single and double forms differ only
         * in whether matchesPreviousTap holds.
         */
        public final boolean isDoubleTap(final GestureState prev) {
            return maxPointers == 1 && isQuickRelease() && matchesPreviousTap(prev);
        }

        /**
         * Exactly one pointer was ever down in this sequence and it is still down; a second
         * pointer raises maxPointers and makes this false until the sequence ends.
         */
        public final boolean isSingleFinger() {
            if (cancelled) {
                return false;
            }
            if (maxPointers == 1 && pointerCount == 1) {
                return true;
            }
            return false;
        }

        public final boolean isSingleTap(final GestureState prev) {
            return maxPointers == 1 && isQuickRelease() && !matchesPreviousTap(prev);
        }

        /**
         * Does not require a quick release of this sequence, since the pointer is still down and
         * dragging.
         */
        public final boolean isSingleTapDragCandidate(final GestureState prev) {
            return maxPointers == 1 && matchesPreviousDoubleTapDrag(prev);
        }

        public final boolean isTwoPointTap(final GestureState prev) {
            return maxPointers == 2 && isQuickRelease() && !matchesPreviousTap(prev);
        }

        public final boolean isTwoPointDoubleTap(final GestureState prev) {
            return maxPointers == 2 && isQuickRelease() && matchesPreviousTap(prev);
        }

        public final boolean isThreePointTap(final GestureState prev) {
            return maxPointers == 3 && isQuickRelease() && !matchesPreviousTap(prev);
        }

        /**
         * True when exactly two pointers are down, neither has lifted, and the sequence is not a
         * drag that continues the previous tap.
         */
        public final boolean isTwoPointDoubleTapCandidate(final GestureState prev) {
            if (maxPointers != 2 || pointerCount != 2) {
                return false;
            }
            if (pointerLifted) {
                return false;
            }
            return !matchesPreviousDoubleTapDrag(prev);
        }

        public final boolean matchesTwoPointDrag(final GestureState prev) {
            return maxPointers == 2 && matchesPreviousDoubleTapDrag(prev);
        }

        public final boolean isTwoPointDragging() {
            String.format("isTwoPointDrag: %b, %d, %d", cancelled, maxPointers, pointerCount);
            // Stays true while at least one of the two pointers remains down.
            return !cancelled && maxPointers == 2 && pointerCount >= 1;
        }

        /**
         * Both pointers must pass isVerticalScroll and their total Y moves must have the same
         * sign. For example, totals +6 and +9 match, +6 and -3 do not, and a total of 0 matches
         * nothing.
         */
        public final boolean isSameDirectionTwoPointDrag(final GestureState prev) {
            if (!isTwoPointDoubleTapCandidate(prev)) {
                return false;
            }
            int pid1 = pointers.keyAt(0);
            int pid2 = pointers.keyAt(1);
            PointerTrack pointer1 = pointers.get(pid1);
            PointerTrack pointer2 = pointers.get(pid2);
            if (pointer1.isVerticalScroll() && pointer2.isVerticalScroll()) {
                float yDelta1 = pointer1.getTotalDy();
                float yDelta2 = pointer2.getTotalDy();
                return (yDelta1 > 0 && yDelta2 > 0) || (yDelta1 < 0 && yDelta2 < 0);
            }
            return false;
        }

        /**
         * Three pointers down, none lifted, and at least one of them moved past the slop toward
         * larger y without passing it sideways.
         */
        public final boolean isThreePointDrag() {
            if (cancelled) {
                return false;
            }
            if (maxPointers != 3 || pointerCount != 3) {
                return false;
            }
            if (pointerLifted) {
                return false;
            }
            boolean retval = false;
            for (int i = 0; i < pointers.size(); i++) {
                int pid = pointers.keyAt(i);
                PointerTrack ptr = pointers.get(pid);
                if (ptr.isVerticalDrag()) {
                    retval = true;
                    break;
                }
            }
            return retval;
        }

        public final void cancel() {
            cancelled = true;
        }
    }

    /**
     * For a running drag or hold, sends its end report where there is one, clears its flag, drops
     * both states and returns true. Plain taps return false, so ACTION_UP goes on to classify
     * them. multiPointer and scrolling are cleared in every case and do not count as a running
     * gesture.
     */
    private final boolean endGesture() {
        multiPointer = false;
        scrolling = false;
        if (doubleTapDragging) {
            // End positions average all pointers, including released ones at their last position.
            float x = current.getAverageX();
            float y = current.getAverageY();
            // The down event's button state picks the end callback, matching the choice made when
            // the drag began.
            switch (current.buttonState) {
            case MotionEvent.BUTTON_SECONDARY:
                listener.onTwoPointDoubleTapAndDragEnd(x, y);
                break;
            default:
                listener.onDoubleTapDragEnd(x, y);
                break;
            }
            doubleTapDragging = false;
        } else if (twoPointDragging) {
            float x = current.getAverageX();
            float y = current.getAverageY();
            listener.onTwoPointDoubleTapAndDragEnd(x, y);
            twoPointDragging = false;
        } else if (twoPointHolding) {
            twoPointHolding = false;
        } else if (threePointDragging) {
            threePointDragging = false;
        } else {
            return false;
        }

        previous = null;
        current = null;
        return true;
    }

        // スクロールなどの既存ジェスチャが進行中のときに実行される共通処理
        // 戻り値: 既存のジェスチャによりこのイベントの処理を終了するなら true
    private final boolean dispatchOngoingGesture() {
        // The checks run in this order. Three-pointer drags and wheel scrolls consume moves
        // without reporting. A two-pointer hold continues only while its candidate check still
        // holds; otherwise control falls through, so a later branch or the probe code in
        // onTouchEvent can take the move.
        if (threePointDragging) {
            return true;
        } else if (scrolling) {
            return true;
        } else if (twoPointHolding && current.isTwoPointDoubleTapCandidate(previous)) {
            float span_x = current.getAverageStartX();
            float span_y = current.getAverageStartY();
            float span_delta = current.getAverageDeltaY();
            listener.onTwoPointScroll(span_x, span_y, span_delta);
	    return true;
        } else if (doubleTapDragging) {
            // Reports only while the single pointer is down. If a second pointer joins, moves are
            // still consumed but produce no reports until the sequence ends.
            if (current.isSingleFinger()) {
                float x = current.getAverageActiveX();
                float y = current.getAverageY();
                switch (current.buttonState) {
                case MotionEvent.BUTTON_SECONDARY: // 副ボタンを押しながらドラッグ
                    listener.onTwoPointDoubleTapAndDrag(x, y);
                    break;
                default:
                    listener.onDoubleTapDrag(x, y);
                    break;
                }
            }
            return true;
        } else if (twoPointDragging) {
            // Uses only unreleased pointers, so once one pointer lifts the reported point follows
            // the one that remains.
            if (current.isTwoPointDragging()) {
                float x = current.getAverageActiveX();
                float y = current.getAverageActiveY();
                listener.onTwoPointDoubleTapAndDrag(x, y);
            }
            return true;
        }
        return false;
    }

    public final void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // 保留中のタップ通知を取り消す
            messageHandler.removeMessages(11);
            messageHandler.removeMessages(12);
            messageHandler.removeMessages(21);
            messageHandler.removeMessages(22);
            messageHandler.removeMessages(31);
            // The new sequence replaces current, while previous is kept so this touch can pair
            // with it as a second tap or a tap-and-drag.
            current = new GestureState(ev);
            break;
        case MotionEvent.ACTION_UP:
            if (current == null) {
                return;
            }
            // Records the release first, so isQuickRelease sees upTime set and pointerCount at 0.
            current.onLastPointerUp(ev);
            // A running drag or hold ends here, and the sequence is not also classified as a tap.
            if (endGesture()) {
                return;
            }
            // BEGIN gesture probe code
            if (current.isSingleTap(previous)) {
                Message msg = Message.obtain();
                msg.what = 11;
                Bundle b = new Bundle();
                b.putFloat("KEY_X", current.getAverageX());
                b.putFloat("KEY_Y", current.getAverageY());
                msg.setData(b);
                messageHandler.sendMessageDelayed(msg, doubleTapTimeout);
                previous = current;
            } else if (current.isDoubleTap(previous)) {
                Message msg = Message.obtain();
                msg.what = 12;
                Bundle b = new Bundle();
                b.putFloat("KEY_X", current.getAverageX());
                b.putFloat("KEY_Y", current.getAverageY());
                b.putInt("BUTTON_STATE", current.buttonState);
                msg.setData(b);
                messageHandler.sendMessageDelayed(msg, doubleTapTimeout);
                // previous becomes this tap, so a third quick tap within the timeout can pair with
                // the second one.
                previous = current;
            } else if (current.isTwoPointTap(previous)) {
                Message msg = Message.obtain();
                msg.what = 21;
                Bundle b = new Bundle();
                b.putFloat("KEY_X", current.getAverageX());
                b.putFloat("KEY_Y", current.getAverageY());
                msg.setData(b);
                messageHandler.sendMessageDelayed(msg, doubleTapTimeout);
                previous = current;
            } else if (current.isTwoPointDoubleTap(previous)) {
                Message msg = Message.obtain();
                msg.what = 22;
                Bundle b = new Bundle();
                b.putFloat("KEY_X", current.getAverageX());
                b.putFloat("KEY_Y", current.getAverageY());
                msg.setData(b);
                messageHandler.sendMessageDelayed(msg, doubleTapTimeout);
                // A two-pointer double tap is not kept for pairing, so the next two-pointer tap
                // starts a fresh pair.
                previous = null;
            } else if (current.isThreePointTap(previous)) {
                messageHandler.sendEmptyMessageDelayed(31, doubleTapTimeout);
                previous = current;
            } else {
                // A sequence that moved, was held too long or was cancelled leaves nothing to pair
                // with.
                previous = null;
            }
            // END gesture probe code
            current = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (current == null) {
                return;
            }
            // Positions are updated before dispatch, so ongoing reports use the latest points.
            current.onMove(ev);
            if (dispatchOngoingGesture()) {
                return;
            }

            // BEGIN gesture probe code
            if (current.isThreePointDrag()) {
                threePointDragging = true;
                if (callback != null) {
                    callback.onThreePointDrag();
                }
            } else if (current.isSameDirectionTwoPointDrag(previous)) {
                twoPointHolding = true;
                float span_x = current.getAverageStartX();
                float span_y = current.getAverageStartY();
                float span_delta = current.getAverageDeltaY();
                listener.onTwoPointScroll(span_x, span_y, span_delta);
            } else if (current.isSingleTapDragCandidate(previous)) {
                // The begin report is followed at once by a first drag report at the same point.
                doubleTapDragging = true;
                float x = current.getAverageActiveX();
                float y = current.getAverageActiveY();
                switch (current.buttonState) {
                case MotionEvent.BUTTON_SECONDARY:
                    listener.onTwoPointDoubleTapAndDragBegin(x, y);
                    listener.onTwoPointDoubleTapAndDrag(x, y);
                    break;
                default:
                    listener.onDoubleTapAndDragBegin(x, y);
                    listener.onDoubleTapDrag(x, y);
                    break;
                }
            } else if (current.matchesTwoPointDrag(previous)) {
                twoPointDragging = true;
                float x = current.getAverageActiveX();
                float y = current.getAverageActiveY();
                listener.onTwoPointDoubleTapAndDragBegin(x, y);
                listener.onTwoPointDoubleTapAndDrag(x, y);
            }
            // END gesture probe code
            return;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (current == null) {
                return;
            }
            current.onPointerDown(ev);
            // The count includes the pointer going down, so this becomes true on the third
            // pointer.
            if (ev.getPointerCount() > 2) {
                multiPointer = true;
            }
            return;
        case MotionEvent.ACTION_POINTER_UP:
            if (current == null) {
                return;
            }
            current.onPointerUp(ev);
            return;
        case MotionEvent.ACTION_SCROLL:
            // Wheel scrolls need no current sequence. They are dropped while a flagged gesture
            // consumes events, and scrolling is held only around the listener call.
            if (dispatchOngoingGesture()) {
                return;
            }
            scrolling = true;
            float x = ev.getX();
            float y = ev.getY();
            final float axisScroll = ev.getAxisValue(MotionEvent.AXIS_VSCROLL);
            listener.onBluetoothMouseScroll(x, y, axisScroll);
            scrolling = false;
            return;
        case MotionEvent.ACTION_CANCEL:
            if (current == null) {
                return;
            }
            // Marks the state cancelled, ends any running gesture with its end report, and clears
            // both states so nothing pairs with this sequence.
            current.cancel();
            endGesture();
            previous = null;
            current = null;
        }
    }
}
