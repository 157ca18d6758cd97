/*
 * Pulls focus straight back to any view it listens to whenever that view loses focus.
 */
package velvolix.co.jp.activity;

import android.view.View;

final class FocusKeeper implements View.OnFocusChangeListener {
   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      try {
         // Gaining focus needs no action; only a loss triggers the re-request.
         if (!hasFocus) {
            view.requestFocus();
            view.requestFocusFromTouch();
         }
      } catch (Throwable e) {
         throw e;
      }

   }
}
