/*
 * Lets the back key on the connecting dialog shut down the service and finish ConnectingActivity,
 * but only once the service is bound.
 */
package net.dorvinex.wol.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConnectingKeyListener implements DialogInterface.OnKeyListener {

    final ConnectingActivity activity;
	ConnectingKeyListener(ConnectingActivity activity) {
	    this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    if (activity.service != null && keyCode == KeyEvent.KEYCODE_BACK) {
	        activity.service.shutdown();
	        activity.finish();
	    }
		// Returning false leaves the key to the dialog's default handling.
		return false;
	}

}
