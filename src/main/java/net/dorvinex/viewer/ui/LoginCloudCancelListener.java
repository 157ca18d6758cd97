/*
 * Cancel handler holding a Login: when its dialog is cancelled, it closes Login's loading dialog
 * and disconnects the cloud service off the calling thread.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginCloudCancelListener implements DialogInterface.OnCancelListener {

    LoginCloudCancelListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // disconnectIfConnected runs on a new thread. The loading dialog is closed before that
        // thread starts.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                login.cloudService.disconnectIfConnected();
            }
        };
        // One new, unjoined thread per cancel; the disconnect's outcome is not seen here.
        Thread thread = new Thread(runnable);
        Login.dismissDialog(login.loadingDialog);
        thread.start();
    }

    final Login login;
}
