/*
 * Key handler for the Login's loading dialog. The Search key dismisses the dialog and then starts
 * a new thread that disconnects the Login's local service; other keys do nothing here.
 */
package net.dorvinex.viewer.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginKeyListener implements DialogInterface.OnKeyListener {

    LoginKeyListener(Login login) {
        this.login = login;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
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
        // Returning false leaves every key, Search included, unconsumed, so the dialog's own key
        // handling still runs after this.
        return false;
    }

    final Login login;
}
