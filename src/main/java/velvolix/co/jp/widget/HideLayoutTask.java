/*
 * Timer task that setVisibility schedules 4000 ms after a show; it posts setting the layout GONE
 * to the layout's UI handler.
 */
package velvolix.co.jp.widget;

import android.view.View;

import java.util.TimerTask;

final class HideLayoutTask extends TimerTask {
	final AutoInvisibleRelativeLayout layout;

	HideLayoutTask(AutoInvisibleRelativeLayout layout){
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.uiHandler.post(new Runnable() {
			@Override
			public final void run() {
				layout.rootLayout.setVisibility(View.GONE);
			}
		});
	}
}
