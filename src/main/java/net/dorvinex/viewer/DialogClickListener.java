/*
 * Dialog click listener whose onClick ignores the button and does nothing.
 */
package net.dorvinex.viewer;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, final int code) {
    }
}
