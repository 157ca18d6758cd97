/*
 * Click handler holding a Login: it closes the loading dialog on the calling thread, then calls
 * cloudService.disconnectIfConnected off that thread.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginCloudCancelClickListener implements DialogInterface.OnClickListener {

    LoginCloudCancelClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses the loading dialog first, then cancels the cloud connection on its own
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                login.cloudService.disconnectIfConnected();
            }
        };
        // A new thread per click, never joined, so nothing here waits for the disconnect or sees
        // its result.
        Thread thread = new Thread(runnable);
        Login.dismissDialog(login.loadingDialog);
        thread.start();
    }

    final Login login;
}
