package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

/**
 * Used for the "no" button: the dialog closes and nothing else happens.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
