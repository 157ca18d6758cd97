/*
 * Retry click handler holding a Login: each click passes cloudService.startRegistration to a new
 * thread, so the click returns at once.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginCloudRetryClickListener implements DialogInterface.OnClickListener {

    LoginCloudRetryClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // startRegistration runs on a worker thread, and the loading dialog is left open while it
        // works.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                login.cloudService.startRegistration();
            }
        };
        Thread thread = new Thread(runnable);
        // The thread is never joined, and its outcome is not handled here.
        thread.start();
    }

    final Login login;
}
