package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginAltCancelClickListener implements DialogInterface.OnClickListener {

    LoginAltCancelClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses the loading dialog first, then cancels the alternate connection on its own
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                login.cloudService.disconnectIfConnected();
            }
        };
        Thread thread = new Thread(runnable);
        Login.dismissDialog(login.loadingDialog);
        thread.start();
    }

    final Login login;
}
