/*
 * Dialog button listener whose onClick does nothing, so pressing the button only closes the
 * dialog.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

/**
 * 何もしないダイアログボタンのリスナー
 */
final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
    NoOpDialogClickListener() {
    }
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
