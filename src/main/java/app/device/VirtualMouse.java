/*
 * Keeps the mouse's placement, drag flag and held-part states as plain fields that other classes
 * set and read. It maps a view point to a part by scaling the point into fractions of the sprite's
 * size, and picks the sprite to draw from the held states. The rest sprite is decoded in the
 * constructor because its size fixes the bounds that every hit test and draw uses.
 */
package app.device;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import app.res.DrawableRes;

/**
 * The on-screen virtual mouse: a sprite with a left and a right button and a wheel on top of its
 * body, placed by its top-left corner in view pixels. RdpGLSurfaceView's touch handling sets the
 * state of each part (1 = held), PanZoomState keeps room for the sprite, and RdpRenderer draws the
 * sprite of the current state and then marks the mouse ready.
 */
public final class VirtualMouse {

    private final RectF bounds;
    private final Resources resources;
    /**
     * Slot i holds the sprite whose resource id is mouse_cursor2 + i; a slot stays null until that
     * sprite is first requested.
     */
    private final Bitmap[] sprites = new Bitmap[7];
    private boolean visible = false;
    private boolean ready = false;
    private boolean dragging = false;
    private PointF position = new PointF();
    private PointF touchDownPoint = new PointF();
    private PointF touchOffset = new PointF();
    /**
     * A part counts as held only when its state is exactly 1, and getSprite ignores any other
     * value. wheelUpState and wheelDownState have no getters and only pick among the wheel
     * sprites.
     */
    private int bodyState = 0;
    private int leftButtonState = 0;
    private int rightButtonState = 0;
    private int wheelState = 0;
    private int wheelUpState = 0;
    private int wheelDownState = 0;

    /** The sprite at rest gives the size of the mouse. */
    public VirtualMouse(Resources resources) {
        this.resources = resources;
        Bitmap rest = getSprite(DrawableRes.mouse_cursor2);
        // Bounds never change after this, so the held-part sprites are hit-tested and drawn at the
        // rest sprite's size.
        bounds = new RectF(0, 0, rest.getWidth(), rest.getHeight());
    }

    /** Shown from the start when the RDP settings ask for the virtual mouse. */
    public void setUseVMouse(boolean use) {
        visible = use;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Shown and dragged by its body or a button, so the view follows it to the edges. */
    public boolean isActive() {
        return visible && dragging;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public PointF getPosition() {
        // Returns the stored object, not a copy, so changing it moves the mouse without calling
        // setPosition.
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    /** Size of the sprite, at 0,0. */
    public RectF getBounds() {
        return bounds;
    }

    public int getBodyState() {
        return bodyState;
    }

    public void setBodyState(int state) {
        bodyState = state;
    }

    public int getLeftButtonState() {
        return leftButtonState;
    }

    public void setLeftButtonState(int state) {
        leftButtonState = state;
    }

    public int getRightButtonState() {
        return rightButtonState;
    }

    public void setRightButtonState(int state) {
        rightButtonState = state;
    }

    public int getWheelState() {
        return wheelState;
    }

    public void setWheelState(int state) {
        wheelState = state;
    }

    public void setWheelUpState(int state) {
        wheelUpState = state;
    }

    public void setWheelDownState(int state) {
        wheelDownState = state;
    }

    public PointF getTouchDownPoint() {
        return touchDownPoint;
    }

    public void setTouchDownPoint(PointF point) {
        touchDownPoint = point;
    }

    /** Finger minus mouse position at touch-down; the wheel moves it by the notches consumed. */
    public PointF getTouchOffset() {
        return touchOffset;
    }

    public void setTouchOffset(PointF offset) {
        touchOffset = offset;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    // The parts as fractions of the sprite: the buttons share the top 40 % (left and right half),
    // the wheel sits between them, the body is the rest.
    public boolean isInWheel(PointF p) {
        // This range lies inside the two button ranges, so a point on the wheel also tests true
        // for a button; the order in which the caller tests the parts decides which part wins.
        return isIn(p, 0.35f, 0.1f, 0.65f, 0.3f);
    }

    public boolean isInBody(PointF p) {
        return isIn(p, 0f, 0.4f, 1f, 1f);
    }

    public boolean isInLeftButton(PointF p) {
        return isIn(p, 0f, 0f, 0.5f, 0.4f);
    }

    public boolean isInRightButton(PointF p) {
        return isIn(p, 0.5f, 0f, 1f, 0.4f);
    }

    private boolean isIn(PointF p, float left, float top, float right, float bottom) {
        // Example with the 32x48 sprite at (100, 200): the point (116, 210) gives x = 16/32 = 0.5
        // and y = 10/48 ≈ 0.21, which is inside the wheel's 0.35..0.65 by 0.1..0.3.
        float x = (p.x - position.x) / bounds.width();
        float y = (p.y - position.y) / bounds.height();
        // Lower limits are inclusive and upper ones exclusive, so a point whose fraction is
        // exactly 1 on either axis is in no part.
        return x >= left && x < right && y >= top && y < bottom;
    }

    /** The sprite showing the held part (and the wheel's last direction). */
    public synchronized Bitmap getSprite() {
        // The checks run in a fixed priority of body, left, right, then wheel, so if several
        // states are 1 the first one wins; inside the wheel, up wins over down.
        if (bodyState == 1) {
            return getSprite(DrawableRes.mouse_cursor_activated_body);
        } else if (leftButtonState == 1) {
            return getSprite(DrawableRes.mouse_cursor_activated_lbutton);
        } else if (rightButtonState == 1) {
            return getSprite(DrawableRes.mouse_cursor_activated_rbutton);
        } else if (wheelState == 1) {
            return getSprite(wheelUpState == 1 ? DrawableRes.mouse_cursor_activated_wbtn_up
                    : wheelDownState == 1 ? DrawableRes.mouse_cursor_activated_wbtn_down
                    : DrawableRes.mouse_cursor_activated_wbutton);
        }
        return getSprite(DrawableRes.mouse_cursor2);
    }

    // The seven sprites have consecutive ids from mouse_cursor2 on.
    private Bitmap getSprite(int id) {
        int i = id - DrawableRes.mouse_cursor2;
        if (sprites[i] == null) {
            // Only the first request decodes, and returning the cached instance lets RdpRenderer's
            // texture map, keyed by Bitmap, find the sprite again.
            sprites[i] = BitmapFactory.decodeResource(resources, id);
        }
        return sprites[i];
    }
}
