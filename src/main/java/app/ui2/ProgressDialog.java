/*
 * An AlertDialog that shows a spinner with a message beside it, both placed in a horizontal layout
 * used as the custom title.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressDialog extends AlertDialog {

	TextView messageView;
	public ProgressDialog(Context context) {
		super(context);
        LinearLayout containerView = new LinearLayout(context);
        containerView.setGravity(Gravity.CENTER_VERTICAL);
        
        // The spinner and the message sit in the title view, not in the dialog body.
        setCustomTitle(containerView);
        
		ProgressBar progressView = new ProgressBar(context);
		progressView.setPadding(20, 40, 20, 40);
		containerView.addView(progressView);
		
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(20, 40, 20, 40);
		containerView.addView(messageView);
	}
	
	/**
	 * Overridden so text goes to messageView in the title row rather than to AlertDialog's own
	 * message area.
	 */
	@Override
	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
