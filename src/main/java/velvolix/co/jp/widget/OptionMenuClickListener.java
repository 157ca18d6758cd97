/*
 * Click listener that hides its OptionMenuView; the menu installs it on itself, so a tap on the
 * menu's own area closes it.
 */
package velvolix.co.jp.widget;

import android.view.View;

final class OptionMenuClickListener implements View.OnClickListener {
    final OptionMenuView menuView;
    
    OptionMenuClickListener(OptionMenuView view)
    {
        this.menuView = view;
    }

    @Override
    public final void onClick(View view) {
        menuView.hide();
    }
}
