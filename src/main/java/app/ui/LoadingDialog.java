/*
 * Shows an alert dialog whose custom title row holds a spinner beside white message text, and
 * routes setMessage into that text.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingDialog extends AlertDialog {
  TextView messageView;

  public LoadingDialog(Context context) {
    super(context);
    LinearLayout layout = new LinearLayout(context);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    // The row goes in the title slot, so the spinner and text sit there rather than in the dialog
    // body.
    setCustomTitle(layout);
    
    ProgressBar spinner = new ProgressBar(context);
    spinner.setPadding(20, 40, 20, 40);
    layout.addView(spinner);

    messageView = new TextView(context);
    messageView.setTextColor(Color.WHITE);
    messageView.setPadding(20, 40, 20, 40);
    layout.addView(messageView);
  }

  /**
   * Replaces the base message handling, so text lands in messageView beside the spinner.
   */
  @Override
  public final void setMessage(CharSequence message) {
    messageView.setText(message);
  }
}
