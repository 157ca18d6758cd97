/*
 * Button handler that calls uploadClientData on the Login's local service from a new thread,
 * keeping the UI thread free. Unlike the cancel handlers, it does not call Login.dismissDialog.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginRetryClickListener implements DialogInterface.OnClickListener {

    LoginRetryClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                login.localService.uploadClientData();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    final Login login;
}
