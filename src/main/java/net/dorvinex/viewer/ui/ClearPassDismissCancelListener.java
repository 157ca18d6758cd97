/*
 * Cancel handler that clears the "Pass" entry in Cfg when its dialog is cancelled, for example
 * with the Back key.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

import net.dorvinex.Cfg;

final class ClearPassDismissCancelListener implements DialogInterface.OnCancelListener {

    ClearPassDismissCancelListener() {
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Cfg.ClearValueStr("Pass");
    }
}
