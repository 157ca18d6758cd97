/*
 * Click listener that toggles the checkbox inside the clicked view and stores its new state under
 * the "Hints" config key.
 */
package velvolix.co.jp.activity;

import android.view.View;
import android.widget.CheckBox;

import app.res.IdRes;

import net.dorvinex.Cfg;

final class HintCheckListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(IdRes.checkbox_show_hint);
        checkBox.toggle();
        Cfg.SetValueBool("Hints", checkBox.isChecked());
    }
}
