/*
 * Robolectric loads the real sprite resource, so the bounds come from the constructor, and the
 * test points then probe each side of the part boundaries.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parts of the 32x48 sprite, placed at (100, 200). */
@RunWith(RobolectricTestRunner.class)
public class VirtualMouseTest {

    @Test
    public void hitTestsFindThePartUnderTheFinger() {
        VirtualMouse mouse = new VirtualMouse(RuntimeEnvironment.getApplication().getResources());
        assertEquals(32f, mouse.getBounds().width(), 0f);
        assertEquals(48f, mouse.getBounds().height(), 0f);
        mouse.setPosition(new PointF(100, 200));
        assertTrue(mouse.isInLeftButton(new PointF(105, 205)));
        assertFalse(mouse.isInRightButton(new PointF(105, 205)));
        assertTrue(mouse.isInRightButton(new PointF(125, 215)));
        // the wheel lies between the buttons
        assertTrue(mouse.isInWheel(new PointF(116, 210)));
        // (116, 220) is 20/48 ≈ 0.42 down, below the wheel's 0.3 and the buttons' 0.4, so only the
        // body contains it.
        assertFalse(mouse.isInWheel(new PointF(116, 220)));
        assertTrue(mouse.isInBody(new PointF(116, 220)));
        // y = 248 gives a fraction of exactly 1, which the exclusive upper limit rejects.
        assertFalse(mouse.isInBody(new PointF(116, 248)));
        // x = 99 gives a negative fraction, left of the sprite.
        assertFalse(mouse.isInLeftButton(new PointF(99, 205)));
    }
}
