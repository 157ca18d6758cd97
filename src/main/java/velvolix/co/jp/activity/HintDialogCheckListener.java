/*
 * Click listener used by the hint dialog's row: toggles the row's checkbox and stores its new
 * state under the "Hints" config key.
 */
package velvolix.co.jp.activity;

import android.view.View;
import android.widget.CheckBox;

import app.res.IdRes;

import net.dorvinex.Cfg;

final class HintDialogCheckListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            CheckBox showHintCheckBox = (CheckBox) view.findViewById(IdRes.checkbox_show_hint);
            showHintCheckBox.toggle();
            Cfg.SetValueBool("Hints", showHintCheckBox.isChecked());
        }
}
