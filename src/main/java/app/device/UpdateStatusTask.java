/*
 * Carries the five group levels and two texts computed by refreshStatus and applies them on the
 * Handler thread. It finds each icon and text view through the Activity held in appContext, sets
 * each icon from levelResource, and colors the title area by the worst level before setting both
 * texts.
 */
package app.device;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.IdRes;

final class UpdateStatusTask implements Runnable {
    /**
     * Levels are 1 good, 2 unstable and 3 bad; levelResource throws for 0, so each one must be
     * set.
     */
    final int viewerLevel;
    final int viewerRttLevel;
    final int serverLevel;
    final int agentRttLevel;
    final int agentLevel;
    /**
     * statusText holds the joined group titles and detailText the ruled list of messages.
     */
    final String statusText;
    final String detailText;

    UpdateStatusTask(int viewerLevel, int viewerRttLevel, int serverLevel, int agentRttLevel, int agentLevel, String statusText, String detailText) {
        this.viewerLevel = viewerLevel;
        this.viewerRttLevel = viewerRttLevel;
        this.serverLevel = serverLevel;
        this.agentRttLevel = agentRttLevel;
        this.agentLevel = agentLevel;
        this.statusText = statusText;
        this.detailText = detailText;
    }
    @Override
    public final void run() {
        ImageView viewerStatusImageView =
                (ImageView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.viewer_status_image);
        ImageView viewerRttStatusImageView =
                (ImageView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.viewer_rtt_status_image);
        ImageView serverStatusImageView =
                (ImageView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.server_status_image);
        ImageView agentStatusImageView =
                (ImageView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.agent_status_image);
        ImageView agentRttStatusImageView =
                (ImageView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.agent_rtt_status_image);

        viewerStatusImageView.setImageResource(ConnectionStatusView.levelResource(viewerLevel));
        viewerRttStatusImageView.setImageResource(ConnectionStatusView.levelResource(viewerRttLevel));
        serverStatusImageView.setImageResource(ConnectionStatusView.levelResource(serverLevel));
        agentRttStatusImageView.setImageResource(ConnectionStatusView.levelResource(agentRttLevel));
        agentStatusImageView.setImageResource(ConnectionStatusView.levelResource(agentLevel));

        TextView statusView =
                ((TextView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.connect_status_message));
        TextView messageView =
                ((TextView) ((Activity) ConnectionStatusView.appContext).findViewById(IdRes.message));
        // A yellow background with black text is the default for any shown panel; any level of 3
        // switches it to red with white text.
        statusView.setBackgroundColor(Color.YELLOW);
        statusView.setTextColor(Color.BLACK);
        if (viewerLevel == 3 || viewerRttLevel == 3 || serverLevel == 3 ||
                agentRttLevel == 3 || agentLevel == 3) {
            statusView.setBackgroundColor(Color.RED);
            statusView.setTextColor(Color.WHITE);
        }
        //ステータス文字列をSetText
        statusView.setText(statusText);
        messageView.setText(detailText);
    }
}
