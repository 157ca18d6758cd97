package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

    LoginCancelListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // disconnect runs on a new thread off the UI thread. The loading dialog is dismissed
        // before that thread starts.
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
