/*
 * Button handler that reads a checkbox on click. If it is ticked, "HostPassSet" becomes true and
 * Cfg.SaveConfig persists it. Otherwise only the "Pass" value is cleared and nothing is saved.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import net.dorvinex.Cfg;

final class HostPassSaveListener implements DialogInterface.OnClickListener {

    HostPassSaveListener(CheckBox checkBox) {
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
