/*
 * RelativeLayout that hides itself (GONE) 4000 ms after each time it is made visible, can be shown
 * after a 300 ms delay, and plays optional fade-in and fade-out animations on hidden-to-visible
 * and visible-to-hidden changes. setTimers must be called first, as scheduleShow, cancelShow and
 * setVisibility(VISIBLE) all use the timers it supplies. Timer tasks run on the timer thread, so
 * they post the actual visibility change to the UI handler; HideLayoutTask reads uiHandler and
 * rootLayout for this.
 */
package velvolix.co.jp.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class AutoInvisibleRelativeLayout extends RelativeLayout {
    Handler uiHandler = null;
    private Timer hideTimer= null;
    private Timer showTimer= null;
    private TimerTask hideTask = null;
    private TimerTask showTask = null;
    private Animation fadeinAnimation = null;
    private Animation fadeoutAnimation = null;
    /**
     * Read by HideLayoutTask, which sets the layout GONE through it.
     */
    AutoInvisibleRelativeLayout rootLayout = this;

    public AutoInvisibleRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void scheduleShow() {
        // Any pending show is cancelled first, so repeated calls restart the 300 ms delay instead
        // of stacking tasks.
        cancelShow();
        
        showTask = new TimerTask(){
            @Override
            public final void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // The show task goes on showTimer, fires after 300 ms and is posted to the UI handler.
        showTimer.schedule(showTask,300);
    }

	public final void setTimers(Handler handler,Timer hideLayoutTimer, Timer showLayoutTimer) {
		uiHandler = handler;
        hideTimer = hideLayoutTimer;
        showTimer = showLayoutTimer;
	}

	/**
	 * A no-op when no show is pending; purge drops the cancelled task from the show timer's queue.
	 */
	public final void cancelShow() {
        if (showTask == null) {
            return;
        }
        showTask.cancel();
        showTimer.purge();
        showTask = null;
	}

    public void setFadeinAnimation(Animation animation) {
        fadeinAnimation = animation;
    }

    public void setFadeoutAnimation(Animation animation) {
        fadeoutAnimation = animation;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // The fade-in plays only on a change from GONE or INVISIBLE, so a VISIBLE call while
            // already shown restarts the hide countdown without restarting the animation.
            if (fadeinAnimation != null && (getVisibility() == GONE || getVisibility() == INVISIBLE)) {
                rootLayout.startAnimation(fadeinAnimation);
            }
        } else if (fadeoutAnimation == null || getVisibility() != VISIBLE) {
        } else {
            rootLayout.startAnimation(fadeoutAnimation);
        }

        super.setVisibility(visibility);

        // Every VISIBLE call restarts the 4000 ms hide countdown on hideTimer, so only the latest
        // show counts.
        if (visibility == View.VISIBLE) {
            if (hideTask != null) {
                hideTask.cancel();
                hideTimer.purge();
                hideTask = null;
            }
            hideTask = new HideLayoutTask(this);
            hideTimer.schedule(hideTask, 4000);
        }
    }
}
