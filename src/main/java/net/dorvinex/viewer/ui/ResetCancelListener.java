package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

/**
 * Negative button of the reset dialog. The dialog closes itself on click, so nothing else is
 * needed.
 */
final class ResetCancelListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int id) {
        // if this button is clicked, just close
        // the dialog box and do nothing

    }
}
