/*
 * Re-reads the weak reference on every back event, so the callback itself never keeps the activity
 * alive.
 */
package compat;

import android.window.OnBackInvokedCallback;

import java.lang.ref.WeakReference;

import net.dorvinex.wol.ui.DialogActivity;

/**
 * Back navigation of API 33+ for DialogActivity: hands the back event to handleBack. Holds the
 * activity weakly, since the dispatcher may outlive it.
 */
public final class BackCallbackHandler implements OnBackInvokedCallback {
    private final WeakReference<DialogActivity> activity;

    public BackCallbackHandler(DialogActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onBackInvoked() {
        DialogActivity a = activity.get();
        // A collected activity gives null, and that back event is then dropped.
        if (a != null) {
            a.handleBack();
        }
    }
}
