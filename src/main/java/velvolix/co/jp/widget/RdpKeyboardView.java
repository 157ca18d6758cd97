/*
 * KeyboardView that, after the superclass has handled a size change, reports it to one optional
 * listener.
 */
package velvolix.co.jp.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class RdpKeyboardView extends KeyboardView {
	private SizeChangedListener sizeChangedListener = null;

	public interface SizeChangedListener {
		void onChanged();
	}

	public RdpKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (sizeChangedListener != null) {
			sizeChangedListener.onChanged();
		}
	}

	/**
	 * Holds a single listener; a later call replaces it and null removes it.
	 */
	public void setOnSizeChangedListener(SizeChangedListener listener) {
		sizeChangedListener = listener;
	}
}
