package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

/**
 * Button handler that does nothing; an AlertDialog still dismisses itself when the button is
 * tapped.
 * Used for the "no" button: the dialog closes and nothing else happens.
 */
final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	}
}
