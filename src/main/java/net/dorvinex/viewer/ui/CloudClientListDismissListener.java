/*
 * Dismiss handler bound to one CloudClientList; whenever its dialog closes, whether dismissed or
 * cancelled, it calls the static CloudClientList.showPendingDialog with that instance.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class CloudClientListDismissListener implements DialogInterface.OnDismissListener {

    CloudClientListDismissListener(CloudClientList cloudClientList) {
        this.cloudClientList = cloudClientList;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        CloudClientList.showPendingDialog(cloudClientList);
    }

    final CloudClientList cloudClientList;
}
