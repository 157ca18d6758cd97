/*
 * Dialog button handler that uses a checkbox to decide whether the host password is kept. When
 * checked, it sets the "HostPassSet" flag and saves the config at once. When unchecked, it clears
 * "Pass" and leaves the flag and the saved file untouched.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import net.dorvinex.Cfg;

final class HostPassConfirmListener implements DialogInterface.OnClickListener {

    HostPassConfirmListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            Cfg.SetValueBool("HostPassSet", true);
            // Configファイルを保存
            Cfg.SaveConfig();
        } else {
            // パスワードをクリア
            Cfg.ClearValueStr("Pass");
        }
    }

    final CheckBox checkBox;
}
