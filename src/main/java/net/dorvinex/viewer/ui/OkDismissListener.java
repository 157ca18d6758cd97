package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

/**
 * OK button for an alert. The dialog closes itself on click, so nothing else is needed.
 */
final class OkDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // if this button is clicked, just close
        // the dialog box and do nothing
    }
}
