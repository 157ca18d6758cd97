/*
 * Checks PanZoomState's scale and offsets for a 1024x768 desktop shown in a 512x768 view. Every
 * test uses the same order of calls: setViewSize and fitInView in setUp, then layoutRect before
 * zooming and again before scrolling or flinging. Results are read back through getScale,
 * getViewLeft, getViewTop, the edge marks on getCallback, and updateAnimation. For the fling, time
 * is moved on by idling the main looper by hand.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 1024x768 desktop in a 512x768 view: fitted at 0.5, zoomed between that and 6, panned within limits. */
@RunWith(RobolectricTestRunner.class)
public class PanZoomStateTest {
    private final RectF view = new RectF(0, 0, 512, 768);
    private PanZoomState state;

    @Before
    public void setUp() {
        state = new PanZoomState(RuntimeEnvironment.getApplication());
        state.setViewSize(new Rect(0, 0, 512, 768));
        state.fitInView(new RectF(view));
    }

    @Test
    public void fitCentresTheDesktop() {
        // Fitting 1024 wide into 512 gives 0.5. The scaled height of 384 leaves 384 spare, split
        // evenly, so the top sits at 192.
        assertEquals(0.5f, state.getScale(), 0f);
        assertEquals(0f, state.getViewLeft(), 0f);
        assertEquals(192f, state.getViewTop(), 0f);
    }

    @Test
    public void zoomKeepsTheFocusPointAndStaysBetweenFitAndSix() {
        state.layoutRect(new RectF(view));
        state.zoomAt(2f, 256, 384); // the first step only records the focus
        assertEquals(0.5f, state.getScale(), 0f);
        // Before this step the focus (256, 384) maps to desktop (256 / 0.5, (384 − 192) / 0.5) =
        // (512, 384). At scale 1, keeping it there needs left 256 − 512 = −256 and top 384 − 384 =
        // 0.
        state.zoomAt(2f, 256, 384);
        assertEquals(1f, state.getScale(), 0f);
        // desktop point (512, 384) stays under (256, 384)
        assertEquals(-256f, state.getViewLeft(), 0f);
        assertEquals(0f, state.getViewTop(), 0f);
        // 1 × 100 would reach 100 and is held at the maximum 6; then 6 × 0.001 = 0.006 is held at
        // the fit scale 0.5.
        state.zoomAt(100f, 256, 384);
        assertEquals(6f, state.getScale(), 0f);
        state.zoomAt(0.001f, 256, 384);
        assertEquals(0.5f, state.getScale(), 0f);
    }

    @Test
    public void scrollStopsAtTheEdgesAndMarksThePulledEdge() {
        state.layoutRect(new RectF(view));
        state.zoomAt(2f, 256, 384);
        state.zoomAt(2f, 256, 384);
        state.layoutRect(new RectF(view));
        // At scale 1 the left offset may range from −512 to 0. Moving by 300 would put it at 44,
        // and the assert shows the whole step is refused rather than cut to 0.
        state.clampScroll(-300, 0); // would uncover space left of the desktop
        assertEquals(-256f, state.getViewLeft(), 0f);
        assertTrue(state.getCallback().isLeftEdgePending());
        // Inside the range the offset just drops by dx: −256 − 100 = −356.
        state.clampScroll(100, 0);
        assertEquals(-356f, state.getViewLeft(), 0f);
        // −356 − 200 = −556 lies beyond −512, so again nothing moves and only the right edge is
        // marked.
        state.clampScroll(200, 5); // past the right edge; 5 px pulls at the top, under the 10 px threshold
        assertEquals(-356f, state.getViewLeft(), 0f);
        assertTrue(state.getCallback().isRightEdgePending());
        assertFalse(state.getCallback().isTopEdgePending());
        // Laying out again clears the marks left by earlier scrolls.
        state.layoutRect(new RectF(view));
        assertFalse(state.getCallback().isLeftEdgePending());
    }

    @Test
    public void flingWithASubPixelCorrectionRunsItsFullTime() {
        state.layoutRect(new RectF(view));
        state.zoomAt(2f, 256, 384);
        state.zoomAt(2f, 256, 384);
        state.layoutRect(new RectF(view));
        // about 180 px to the right over about 260 ms; the bounds' half pixel moves the end down by 0.5
        state.fling(new RectF(0, 0.5f, 512, 768.5f), 2000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(state.updateAnimation());
        assertTrue(state.getViewLeft() < -100f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At 300 ms the fling's time has passed, yet this call still returns true for its last
        // frame; only the next call returns false.
        assertTrue(state.updateAnimation());
        assertEquals(0.5f, state.getViewTop(), 0f);
        assertFalse(state.updateAnimation());
    }
}
