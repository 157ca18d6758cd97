/*
 * Click listener with an empty body; the button just closes its dialog.
 */
package velvolix.co.jp.activity;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
