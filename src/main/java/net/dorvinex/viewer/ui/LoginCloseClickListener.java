/*
 * Button handler that only dismisses the Login's loading dialog through Login.dismissDialog; the
 * service connection is left as it is.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;

final class LoginCloseClickListener implements DialogInterface.OnClickListener {

    LoginCloseClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Login.dismissDialog(login.loadingDialog);
    }

    final Login login;
}
