/*
 * Dialog button listener that requests a disconnect by posting message 7 to the activity's
 * handler; RdpMessageHandler then runs the shutdown.
 */
package velvolix.co.jp.activity;

import android.content.DialogInterface;

final class RdpDisconnectClickListener implements DialogInterface.OnClickListener 
{
	final AndroidRDPAppActivity activity;

	RdpDisconnectClickListener(AndroidRDPAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 7: disconnect request
		activity.handler.sendEmptyMessage(7);
	}
}
