/*
 * Key handler holding a Login: the search key closes Login's loading dialog and starts a thread
 * that disconnects the cloud service, while other keys do nothing here.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginCloudKeyListener implements DialogInterface.OnKeyListener {

    LoginCloudKeyListener(Login login) {
        this.login = login;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the search key cancels the cloud connection. Returning false keeps default key
        // handling for every key.
        if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    login.cloudService.disconnectIfConnected();
                }
            };
            // A new, unjoined thread for each matching key event; the dialog is dismissed on the
            // calling thread before this thread starts.
            Thread thread = new Thread(runnable);
            Login.dismissDialog(login.loadingDialog);
            thread.start();
        }
        return false;
    }

    final Login login;
}
