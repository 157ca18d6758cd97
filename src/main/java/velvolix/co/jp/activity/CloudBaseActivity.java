/*
 * Base for remote-session activities: it gets messages from CloudLocalService through a
 * bound-service listener and through a "ThreadMsg" broadcast, and posts both to the subclass's
 * handler as message 1. handleRemoteMessage then sorts each payload: ShowMsg and EndInfo go to
 * MessageQueue, and a host status update for this activity's Vid that reports the host as down
 * queues a HostEnd and requests a disconnect with message 7. The binding follows the visible
 * lifetime (bound in onCreate and onRestart, unbound in onStop), while the receiver and, from
 * Android 13, the back callback live from onCreate to onDestroy. handler starts null and must be
 * set by the subclass before the first message arrives.
 */
package velvolix.co.jp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.lang.ref.WeakReference;
import java.util.List;

import app.device.MessageQueue;
import app.res.IdRes;
import app.ui.LoadingDialog;

import net.dorvinex.Cfg;
import net.dorvinex.protocol.CloudSetHostInfo;
import net.dorvinex.protocol.EndInfo;
import net.dorvinex.protocol.HostEnd;
import net.dorvinex.protocol.OnReceiveMessageListener;
import net.dorvinex.protocol.SetHostInfo;
import net.dorvinex.protocol.ShowMsg;
import net.dorvinex.service.CloudLocalService;

public abstract class CloudBaseActivity extends Activity
{
	/**
	 * Holds the single "ThreadMsg" action the receiver listens for.
	 */
	private IntentFilter filter=new IntentFilter();
	private CloudLocalService localService;
    protected LoadingDialog progressDialog = null;
	/**
	 * Makes showHints run at most once per activity instance, whether or not the hint dialog is
	 * then shown.
	 */
	private boolean hintShown = false;
	/**
	 * Host id from the "Vid" extra; host status updates are matched against it.
	 */
	private long vid;
    /**
     * Kept so that onDestroy can unregister the same instance; stays null below Android 13.
     */
    private BackInvokedCallback backCallback = null;
    /**
     * Both message paths and handleRemoteMessage post to this handler.
     */
    protected Handler handler = null;

    private BroadcastReceiver messageReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
        	// The "Message" extra string becomes msg.obj, which matches none of the types
        	// handleRemoteMessage checks, so that method ignores it.
        	Bundle bundle=intent.getExtras();
        	// 1: message from the remote side
        	handler.sendMessage(handler.obtainMessage(1, bundle.getString("Message")));
        }
    };
    
    /**
     * Any object from the service is forwarded unchanged as message 1.
     */
    private OnReceiveMessageListener messageListener = new OnReceiveMessageListener()
    {
		@Override
		public void receiveMessage(Object msg) {
			handler.sendMessage(handler.obtainMessage(1, msg));
		}
	};

    private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder localBinder) {
			localService = ((CloudLocalService.LocalBinder) localBinder).getService();
			localService.setListener(messageListener);
			localService.isMsgBridgeAlive();
		}

		// Nothing is cleared here; localService keeps its last value.
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * The dialog is built through runOnUiThread so callers on any thread can use this method;
	 * "Hints" is read once to decide and again to preset the checkbox.
	 */
	protected final void showHints()
	{
		if(hintShown)
		{
			return;
		}
		hintShown = true;
		if(Cfg.GetValueBool("Hints"))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					CloudBaseActivity activity = CloudBaseActivity.this;
					LayoutInflater inflater = LayoutInflater.from(activity);
					View view = inflater.inflate(app.res.CommonResourceIds.hint_dialog, null);
					// The checkbox is looked up inside the show_hint view, and the click listener
					// is set on that container view.
					View check = view.findViewById(IdRes.show_hint);
					((CheckBox)check.findViewById(IdRes.checkbox_show_hint)).setChecked(Cfg.GetValueBool("Hints"));
					check.setOnClickListener(new HintCheckListener());
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// With a null listener the positive button only closes the dialog.
					builder.setView(view).setPositiveButton(app.res.StringResourceIds.displayRDPScreen, null).show();
				}
			});
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = null;
		bindService(new Intent(this, CloudLocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		filter.addAction("ThreadMsg");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		intent = this.getIntent();
		// getExtras() has to be non-null here; a missing "Vid" gives 0.
		vid = intent.getExtras().getLong("Vid");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
        	backCallback = new BackInvokedCallback(this);
        	OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
        	OnBackInvokedCallback callback = backCallback;
        	// Default priority; the callback sends back presses to goBack, and through it to
        	// onBackPressed.
        	dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        }
        super.onCreate(savedInstanceState);
    }
	
	protected void onDestroy()
	{
		// Pairs with registerReceiver in onCreate; the binding is ended in onStop instead.
		unregisterReceiver(messageReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
        	getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
		super.onDestroy();
	}

	protected void onStop()
	{
		super.onStop();
		// The listener is removed before unbinding, so service messages stop reaching this
		// activity once stopped. localService is still null until the first binding connects.
		if(localService != null)
		{
			localService.removeListener(messageListener);
		}

		unbindService(serviceConnection);
	}
	
	protected void onRestart()
	{
		super.onRestart();
		// Rebinds after the unbinding in onStop; onServiceConnected then attaches the listener
		// again.
		bindService(new Intent(this, CloudLocalService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	protected void onPause()
	{
		super.onPause();
		Cfg.SaveConfig();

		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				// cancel rather than dismiss, so any cancel listener on the dialog runs too.
				progressDialog.cancel();
			}
		}
	}
	public void goBack() 
	{
		// Gives the back callback and subclasses one entry point into onBackPressed.
		CloudBaseActivity.this.onBackPressed();
	}

	/**
	 * Called from the subclass handler for message 1; payloads of any other type are ignored.
	 */
	protected final void handleRemoteMessage(Message msg) {
		Object obj = msg.obj;
		if (obj instanceof ShowMsg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			MessageQueue.enqueue(msg.obj);
		} else if (obj instanceof EndInfo) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			MessageQueue.enqueue(msg.obj);
			handler.sendEmptyMessage(7);
		} else if (obj instanceof SetHostInfo) {
			SetHostInfo info = (SetHostInfo)obj;
			// the host of this connection is no longer available
			if (vid == info.getVid() && !info.isStatus()) {
				MessageQueue.enqueue(new HostEnd());
				handler.sendEmptyMessage(7);
			}
		} else if (obj instanceof List<?>) {
			// The list holds every PC of the account: only this connection's host is checked.
			for (Object o : (List<?>) obj) {
				if (o instanceof CloudSetHostInfo && ((CloudSetHostInfo) o).getVid() == vid) {
					if (!((CloudSetHostInfo) o).isStatus()) {
						MessageQueue.enqueue(new HostEnd());
						handler.sendEmptyMessage(7);
					}
					// Stops at the first entry for this Vid, whether or not that entry ended the
					// connection.
					break;
				}
			}
		}
	}

	/**
	 * Holds the activity through a weak reference, so the registered callback does not keep it
	 * alive.
	 */
	public final class BackInvokedCallback implements OnBackInvokedCallback {
        private WeakReference<CloudBaseActivity> activityRef;

		public BackInvokedCallback(CloudBaseActivity activity) 
        {
            activityRef = new WeakReference<CloudBaseActivity>(activity);
        }

		@Override
		public void onBackInvoked() {
			CloudBaseActivity work = activityRef.get();
			if (work != null) {
				// Acts only while the referenced activity still exists.
				CloudBaseActivity.this.goBack();
			}
		}
    }
}
