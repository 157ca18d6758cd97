/*
 * Dismiss handler that holds one ClientList; each dismissal of its dialog calls the static
 * ClientList.showNextDialog with that instance.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class ClientListDismissListener implements DialogInterface.OnDismissListener {

    ClientListDismissListener(ClientList clientList) {
        this.clientList = clientList;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ClientList.showNextDialog(clientList);
    }

    final ClientList clientList;
}
