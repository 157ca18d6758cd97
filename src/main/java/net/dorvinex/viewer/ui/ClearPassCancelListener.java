/*
 * Dialog cancel handler that removes the stored "Pass" value from Cfg each time its dialog is
 * cancelled.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

import net.dorvinex.Cfg;

final class ClearPassCancelListener implements DialogInterface.OnCancelListener {

    ClearPassCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Cfg.ClearValueStr("Pass");
    }
}
