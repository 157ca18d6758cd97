package app.device;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import app.res.R;

/**
 * Posted after UpdateStatusTask on one handler, so the filled text shows first.
 */
final class ShowStatusTask implements Runnable {
    @Override
    public final void run() {
        ((LinearLayout) ((Activity) ConnectionStatusView.appContext).findViewById(R.Id.status_view)).setVisibility(View.VISIBLE);
        ConnectionStatusView.statusVisible = true;
    }
}
