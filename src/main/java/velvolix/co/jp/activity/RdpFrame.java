/*
 * Frame that holds the remote session and catches back and menu keys before the input method sees
 * them, sending them to the AndroidRDPAppActivity given to the static setter. Back is tracked from
 * a key down that is not a repeat and acts on the matching up through handleBack; a menu key up
 * goes to the activity's onKeyDown, and both menu actions are consumed. In onMeasure, a change of
 * width re-enables the keyboard bar offset of the activity reached through the registered
 * listener.
 */
package velvolix.co.jp.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.Objects;

public class RdpFrame extends FrameLayout {

    /**
     * Static, so every instance of this frame sends keys to the same activity until it is
     * replaced.
     */
    private static  AndroidRDPAppActivity     rdpActivity;
    public static void setRdpAppActivity(AndroidRDPAppActivity activity)
    {
        rdpActivity = activity;
    }

    public RdpFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RdpWidthListener widthListener = null;

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
        Objects.toString(event);

		// input activity was not set yet
		if(rdpActivity == null)
		{
			return super.dispatchKeyEventPreIme(event);
		}
		
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
        	KeyEvent.DispatcherState state =    getKeyDispatcherState();
        	// Without a dispatcher state, back is not tracked and goes to the default handling.
        	if (state != null )
        	{
        		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
        		{
        			state.startTracking(event, this);
        			return true;
        		}
        		else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event))
        		{
        			rdpActivity.handleBack();
        			return true;
        		}
        	}
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
        	if(event.getAction() == KeyEvent.ACTION_UP)
        	{
                rdpActivity.onKeyDown(event.getKeyCode(), event);
        	}
            
            // Both menu actions are consumed so the key never reaches the input method; only the
            // up reaches the activity.
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != widthListener)
        {
        	// Compares the current width with the new spec size, for example 1080 against 2340;
        	// the cast needs the listener to be an RdpFrameListener.
        	if (getWidth() != MeasureSpec.getSize(widthMeasureSpec))
        	{
        		((RdpFrameListener)widthListener).activity.visibleRectView.enableKeyboardBarOffset();
        	}
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnWidthChangeListener(RdpWidthListener onWidthChangeListener)
    {
    	widthListener = onWidthChangeListener;
    }

    /**
     * Has no methods; the frame reaches the activity through the implementing object's field.
     */
    public interface RdpWidthListener
    {
    }
}
