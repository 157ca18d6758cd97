/*
 * View that turns each size change into a visible rectangle, its own bounds with the bottom
 * extended by clearKeyboardBarHeight, and hands a copy to the listener. The listener is cast to
 * RdpGLSurfaceView, so it must be one. With the keyboard bar offset enabled, the listener also
 * gets half the change in width and height.
 */
package velvolix.co.jp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisibleRectView extends View {
	private RectSizeListener sizeChangedListener = null;
	private boolean keyboardBarOffsetEnabled = false;
	private int clearKeyboardBarHeight = 0;
	/**
	 * Built while the view has no bounds yet, so it stays at zero until the first onSizeChanged
	 * sets it.
	 */
	private Rect visibleRect = new Rect(getLeft(), getTop(), getRight(), getBottom());

	public interface RectSizeListener {
	}

	public VisibleRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void disableKeyboardBarOffset() {
		keyboardBarOffsetEnabled = false;
	}

	public final void enableKeyboardBarOffset() {
		keyboardBarOffsetEnabled = true;
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		String.format("onSizeChanged[%d, %d] -> [%d, %d], orientation: %b",
			oldw, oldh, w, h, keyboardBarOffsetEnabled);
		visibleRect.set(getLeft(), getTop(), getRight(), getBottom() + clearKeyboardBarHeight);
		// Integer division runs before the float cast, so an odd change is truncated toward zero,
		// e.g. 1920 to 1080 wide gives -420 and a change of 5 gives 2.
		float offsetX = (float)((w - oldw) / 2);
		float offsetY = (float)((h - oldh) / 2);
		RectSizeListener listener = this.sizeChangedListener;
		if (listener != null) {
			if (keyboardBarOffsetEnabled) {
				// A copy is passed so the listener cannot change visibleRect.
				Rect rect = new Rect(this.visibleRect);
				((RdpGLSurfaceView) listener).setVisibleRectAndZoom(rect, offsetX, offsetY);
			} else {
				Rect rect = new Rect(this.visibleRect);
				((RdpGLSurfaceView) listener).setVisibleRect(rect);
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setClearKeyboardBarHeight(int clearKeyboardBarHeight) {
		this.clearKeyboardBarHeight = clearKeyboardBarHeight;
	}

	public void setOnSizeChangedListener(RectSizeListener listener) {
		this.sizeChangedListener = listener;
	}
}
