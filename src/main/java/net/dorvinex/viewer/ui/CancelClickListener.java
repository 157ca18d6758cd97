/*
 * Dialog button listener whose click handler does nothing, for buttons that only dismiss.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
	}
}
