/*
 * Dialog button listener with an empty click handler, used as the OK button of an error alert.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	OkClickListener() {
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
