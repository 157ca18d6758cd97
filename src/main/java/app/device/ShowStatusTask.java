/*
 * Posted by refreshStatus after UpdateStatusTask, it shows the status layout and sets
 * statusVisible, which scheduleHide needs in order to start its timer.
 */
package app.device;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.res.IdRes;

final class ShowStatusTask implements Runnable {
    @Override
    public final void run() {
        ((LinearLayout) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.status_view)).setVisibility(View.VISIBLE);
        ConnectionStatusView.statusVisible = true;
    }
}
