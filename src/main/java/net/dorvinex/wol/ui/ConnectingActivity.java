/*
 * Shows a progress dialog that cannot be canceled while a bound ClientService connects to the host
 * and port from the launching intent, then either opens DialogActivity or shows an error dialog
 * that finishes this screen. onCreate reads the extras and starts the service, onStart binds it,
 * and onServiceConnected calls startConnect and registers the activity as status listener if it is
 * already resumed. Each status change is posted to the UI thread, where checkConnection polls one
 * result and maps its code and response status to the next screen or to a WolError. The resumed
 * flag and the service field decide when results are handled and when back presses act.
 */
package net.dorvinex.wol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.ui2.ProgressDialog;
import app.wol.WolError;
import net.dorvinex.R;

import net.dorvinex.wol.service.ClientService;

public class ConnectingActivity extends Activity implements ClientService.StatusListener {
    /**
     * Empty rather than null when the HOST extra is missing; passed to startConnect together with
     * port.
     */
    private String host = "";
    /**
     * Stays 0 when the PORT extra is absent, because onCreate passes the current value as the
     * default.
     */
    private int port = 0;
    /**
     * Package-private so ConnectingKeyListener can read it; null until onServiceConnected, which
     * is how back handling tells that the binding is ready.
     */
    ClientService service;
    /**
     * True between onResume and onPause; decides whether onServiceConnected registers the listener
     * and whether checkConnection handles results.
     */
    private boolean resumed = false;
    private boolean progressShown = false;
    private ProgressDialog progressDialog = null;
	/**
	 * A lost service is reported as CONNECT_FAIL; a connected one is told to connect at once.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Bundle arg = new Bundle();
			arg.putSerializable("net.dorvinex.wol.arg_message", 
					WolError.CONNECT_FAIL);
			showError(arg);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((ClientService.LocalBinder)binder).getService();
            // Runs on each onServiceConnected callback, so each rebind after onStart asks the
            // service to connect again.
            service.startConnect(ConnectingActivity.this.port, host);
            // If the binding completes before onResume, onResume registers the listener instead;
            // if it completes after, it has to be done here.
            if (resumed) {
                service.setStatusListener(ConnectingActivity.this);
            }
		}
	};
	
	@Override
	public void onStatusChanged() {
		// Posted to the UI thread because checkConnection shows dialogs and starts activities.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ConnectingActivity.checkConnection(ConnectingActivity.this);
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// As in ConnectingKeyListener, back acts only once the service is bound.
		if (service != null) {
			// Default back handling runs first, then the service is told to shut down.
			super.onBackPressed();
			service.shutdown();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saved so a re-created activity shows the progress dialog again, since onDestroy dismisses
	    // this one.
	    outState.putBoolean("net.dorvinex.wol.key_show_progress", progressShown);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wol_activity_connecting);
        Intent intent = getIntent();
        String s = intent.getStringExtra("net.dorvinex.wol.extra.HOST");
        host = s != null ? s : "";
        port = intent.getIntExtra("net.dorvinex.wol.extra.PORT", port);
        s = intent.getStringExtra("net.dorvinex.wol.extra.VERSION");
        if (s != null) {
            WolError.setReferenceSuffix(s);
        }
        // The service is started as well as bound, so the unbinding in onStop or onPause does not
        // by itself end it.
        startService(new Intent(this, ClientService.class));
        
        if (savedInstanceState != null) {
	        progressShown = savedInstanceState.getBoolean("net.dorvinex.wol.key_show_progress");
        }
        // A first launch always shows the dialog; a re-created activity shows it only if the saved
        // flag says it was up.
        if (savedInstanceState == null || progressShown) {
	        ProgressDialog dlg = new ProgressDialog(this);
	        dlg.setMessage(getText(R.string.wol_msg_connecting));
	        // Back does not dismiss it; ConnectingKeyListener handles back for it instead.
	        dlg.setCancelable(false);
	        dlg.setOnKeyListener(new ConnectingKeyListener(this));
	        dlg.show();
	        progressDialog = dlg;
	        progressShown = true;
        }
    }


	/**
	 * Falls back to CONNECT_FAIL when the bundle holds no code; both the OK button and a cancel
	 * finish the activity.
	 */
	private void showError(Bundle arg) {
		WolError code = (WolError)arg.getSerializable("net.dorvinex.wol.arg_message");
		if (code == null) {
			code = WolError.CONNECT_FAIL;
		}
		new AlertDialog.Builder(this)
			.setTitle(R.string.wol_title_error)
			.setMessage(code.buildMessage(this))
			.setPositiveButton(R.string.wol_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ConnectingActivity.this.finish();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ConnectingActivity.this.finish();
				}
			})
			.show();
	}

	/**
	 * Polls at most one result per call and does nothing while paused, while unbound, or when no
	 * result is pending.
	 */
	static void checkConnection(ConnectingActivity activity) {
		if (activity.resumed && activity.service != null) {
			ClientService.RequestResult result = activity.service.pollResult();
			if (result != null) {
				WolError errorCode = null;
				// result codes are compared by ordinal
				switch (result.getCode() - 1) {
				case 0:
					switch (result.getResponse().getStatus() - 1) {
					case 0:
						Intent i = new Intent(activity, DialogActivity.class);
						activity.startActivity(i);
						// Slide-up enter animation with no exit animation; finish removes this
						// screen, so back from the dialog does not return here.
						activity.overridePendingTransition(R.anim.wol_slide_up_in, 0);
						activity.finish();
						// Returns without calling shutdown, unlike every error branch below.
						return;
					case 1:
						errorCode = WolError.SERVER_BUSY;
						break;
					case 3:
						errorCode = WolError.ACCESS_DINIED;
						break;
					default:
						errorCode = WolError.CONNECT_FAIL;
						break;
					}
					break;
				case 3:
					errorCode = WolError.SOCKET_TIMEOUT;
					break;
				default:
					errorCode = WolError.CONNECT_FAIL;
					break;
				}
				Bundle arg = new Bundle();
				arg.putSerializable("net.dorvinex.wol.arg_message", errorCode);
				activity.showError(arg);
				// Stop listening first: the shutdown posts an end-of-connection result, whose
				// CONNECT_FAIL would cover this error.
				activity.service.clearStatusListener();
				activity.service.shutdown();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// bindService returning false is reported at once as CONNECT_FAIL.
		if (!bindService(new Intent(this, ClientService.class), serviceConnection, Context.BIND_AUTO_CREATE)) {
			Bundle arg = new Bundle();
			arg.putSerializable("net.dorvinex.wol.arg_message", 
					WolError.CONNECT_FAIL);
			showError(arg);
		}
	}
	@Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
	@Override
    protected void onStop() {
        super.onStop();
        // Null only after onPause has already unbound while finishing.
        if (serviceConnection != null) {
        	unbindService(serviceConnection);
        }
    }
	@Override
	protected void onPause() {
		super.onPause();
        if (service != null) {
            // Leaving the foreground detaches the listener (the connection stays open for
            // DialogActivity), and resumed=false stops checkConnection from acting on results.
            service.clearStatusListener();
        }
        resumed = false;
        // While finishing, unbinds here and clears the connection so that onStop does not unbind a
        // second time.
        if (isFinishing()) {
            unbindService(serviceConnection);
            serviceConnection = null; 
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
        resumed = true;
        // Covers a binding that completed while paused; otherwise onServiceConnected registers the
        // listener.
        if (service != null) {
            service.setStatusListener(ConnectingActivity.this);
        }
	}

}
