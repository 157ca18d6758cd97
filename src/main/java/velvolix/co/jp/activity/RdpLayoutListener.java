/*
 * On each global layout, sets a placeholder view's height to the part of the frame that lies
 * outside the window's visible area, such as space taken by the soft keyboard.
 */
package velvolix.co.jp.activity;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class RdpLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final AndroidRDPAppActivity activity;
	RdpLayoutListener(AndroidRDPAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		final Rect rect = new Rect();
		activity.rdpFrame.getWindowVisibleDisplayFrame(rect);
		// Example: a 1800 px frame with a visible area from 0 to 1100 gives 700. Negative sizes
		// are ignored, and an unchanged height skips setLayoutParams, which would trigger another
		// layout pass.
		int size = activity.rdpFrame.getHeight() - (rect.bottom - rect.top);
		if (size >= 0) {
			ViewGroup.LayoutParams params = activity.softKeyboardPlaceholder
					.getLayoutParams();
			if (params.height != size) {
				params.height = size;
				activity.softKeyboardPlaceholder.setLayoutParams(params);
			}
		}
	}
}
