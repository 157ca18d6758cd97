/*
 * Button handler that closes the Login's loading dialog and disconnects its local service. The
 * disconnect runs on a new thread so the UI thread does not wait on it, and the dialog is
 * dismissed before that thread starts.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginCancelClickListener implements DialogInterface.OnClickListener {

    LoginCancelClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                login.localService.disconnect();
            }
        };
        Thread thread = new Thread(runnable);
        Login.dismissDialog(login.loadingDialog);
        thread.start();
    }

    final Login login;
}
