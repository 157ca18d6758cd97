/*
 * Keeps a view focused: when it loses focus, the listener asks for focus back, including in touch
 * mode.
 */
package velvolix.co.jp.activity;

import android.view.View;

final class FocusRetainListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                v.requestFocus();
                v.requestFocusFromTouch();
            }
        }
    }
